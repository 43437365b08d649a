/*
 * Stand-in for the onboarding library com.hololo.tutorial.library (not served): one tutorial
 * page, with the builder members the app calls, under the names it calls them.
 */
package com.hololo.tutorial.library;

public class Step {
    final String title;
    final String content;
    final String summary;
    final int backgroundColor;
    final int drawable;

    Step(Builder builder) {
        title = builder.title;
        content = builder.content;
        summary = builder.summary;
        backgroundColor = builder.backgroundColor;
        drawable = builder.drawable;
    }

    public static class Builder {
        private String title;
        private String content;
        private String summary;
        private int backgroundColor;
        private int drawable;

        /** Title. */
        public Builder c(String title) {
            this.title = title;
            return this;
        }

        /** Content. */
        public Builder a(String content) {
            this.content = content;
            return this;
        }

        /** Summary. */
        public Builder b(String summary) {
            this.summary = summary;
            return this;
        }

        /** Background colour. */
        public Builder a(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** Drawable resource. */
        public Builder b(int drawable) {
            this.drawable = drawable;
            return this;
        }

        /** Build. */
        public Step a() {
            return new Step(this);
        }
    }
}
