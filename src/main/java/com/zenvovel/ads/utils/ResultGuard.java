package com.zenvovel.ads.utils;

import java.util.concurrent.Callable;

public class ResultGuard {
    /**
     * The supplier's value, or the fallback when it throws.
     */
    public static <T> T tryGet(Callable<T> supplier, T fallback) {
        try {
            return supplier.call();
        } catch (Exception e) {
            return fallback;
        }
    }
}
