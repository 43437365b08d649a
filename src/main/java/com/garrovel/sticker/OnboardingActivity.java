/*
 * Runs the tutorial and decides where the app goes after it. Two flags steer it: the stored
 * first-launch preference and the static replayMode, which only this class resets. onCreate copies
 * the first-launch flag into StickerPackListActivity.interstitialEnabled, picks the welcome step
 * and button labels for a replay or a normal run, then adds the steps shared by both.
 * finishTutorial records that the tutorial was seen, then either just closes on a replay or opens
 * EntryActivity on a normal run.
 */
package com.garrovel.sticker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.hololo.tutorial.library.Step;
import com.hololo.tutorial.library.TutorialActivity;

/**
 * Tutorial shown on first launch, or again when replayMode is set. Six steps are added, so
 * positions run from 0 to 5, and currentFragmentPosition() treats 5 as the last one.
 */
public class OnboardingActivity extends TutorialActivity {
    /**
     * Static so it can be set before this activity exists. Both onBackPressed and finishTutorial
     * set it back to false, so one replay request is used only once.
     */
    static boolean replayMode = false;
    /**
     * Copy of the stored preference, read in onCreate and checked again in finishTutorial to
     * decide whether to write it.
     */
    public boolean firstLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true, so a fresh install counts as a first launch until finishTutorial()
        // stores false.
        this.firstLaunch = getSharedPreferences("onboarding", MODE_PRIVATE).getBoolean("firstlaunchx", true);
        // The static flag follows firstLaunch: true on a first launch and false for returning
        // users, whether or not they are replaying.
        StickerPackListActivity.interstitialEnabled = this.firstLaunch;
        // Returning users with no replay request go straight to finishTutorial(), which opens
        // EntryActivity and finishes. The steps below are still built.
        if (!(this.firstLaunch || replayMode)) {
            finishTutorial();
        }
        // Logs true only when a first launch and a replay request happen together.
        Log.d("ONBOARDING", "AMBOS SON = " + (this.firstLaunch && replayMode));
        setPrevText(getString(R.string.back));
        setNextText(getString(R.string.next));
        Step.Builder step;
        // A replay swaps in a different first step and shows the same cancel_replay label on both
        // the cancel and finish buttons.
        if (replayMode) {
            setCancelText(getString(R.string.cancel_replay));
            setFinishText(getString(R.string.cancel_replay));
            Step.Builder welcomeBack = new Step.Builder();
            welcomeBack.setTitle("\u00a1Hola otra vez!");
            welcomeBack.setContent(
                    "Preparamos este tutorial para mostrarte lo simple que es a\u00f1adir tus "
                            + "stickers preferidos a WhatsApp, aclarando la mayor\u00eda de las dudas que los usuarios "
                            + "tienen frecuentemente. Si tienes una duda que no pueda ser solucionada con la ayuda "
                            + "del tutorial entonces puedes envianos un email pulsando en el bot\u00f3n \"Contacto\" en "
                            + "el men\u00fa principal de la app.");
            welcomeBack.setBackgroundColor(Color.parseColor("#4A148C"));
            welcomeBack.setDrawable(R.drawable.hello);
            welcomeBack.setSummary("Pulsa el bot\u00f3n \"VOLVER\" si quieres regresar a la app");
            addFragment(welcomeBack.build());
        } else {
            setCancelText(getString(R.string.cancel));
            setFinishText(getString(R.string.finish));
            Step.Builder welcome = new Step.Builder();
            welcome.setTitle("\u00a1Te damos la bienvenida!");
            welcome.setContent(
                    "Notamos que es la primera vez que utilizas la app. Preparamos este tutorial "
                            + "para mostrarte lo simple que es a\u00f1adir tus stickers preferidos a WhatsApp, "
                            + "aclarando la mayor\u00eda de las dudas que los usuarios tienen frecuentemente. Te "
                            + "recomendamos leerlo por completo para no perderte ning\u00fan detalle de la app.");
            welcome.setBackgroundColor(Color.parseColor("#4A148C"));
            welcome.setDrawable(R.drawable.hello);
            welcome.setSummary("Si lo deseas puedes ir directo a la app pulsando el bot\u00f3n \"OMITIR\"");
            addFragment(welcome.build());
        }
        // From here on the steps are the same in both modes: adding a pack, fixing errors when
        // adding, finding added stickers, asking for a missing creator, and a warning about
        // uninstalling.
        step = new Step.Builder();
        step.setTitle("\u00bfC\u00f3mo hago que los stickers aparezcan en mi WhatsApp?");
        step.setContent(
                "Simplemente selecciona el paquete que quieras a\u00f1adir, pulsalo para ver todos los "
                        + "stickers que trae y presiona el bot\u00f3n verde que dice \"A\u00d1ADIR A WHATSAPP\". Ver\u00e1s una "
                        + "ventana que te preguntara si estas seguro de a\u00f1adir ese paquete, pulsa en \"A\u00d1ADIR\""
                        + " para agregar los stickers a tu WhatsApp.");
        step.setBackgroundColor(Color.parseColor("#01d9cc"));
        step.setDrawable(R.drawable.add);
        step.setSummary(
                "Tambi\u00e9n puedes a\u00f1adir un paquete desde el men\u00fa principal pulsando en su bot\u00f3n \"A\u00d1ADIR\"");
        addFragment(step.build());
        step = new Step.Builder();
        step.setTitle("\u00bfProblemas al a\u00f1adir un paquete?");
        step.setContent(
                "Si al intentar a\u00f1adir un paquete recibiste un mensaje de error entonces "
                        + "verifica que tengas la \u00faltima versi\u00f3n de WhatsApp instalada. Especialmente si utilizas una "
                        + "versi\u00f3n modificada, como por ejemplo WhatsApp Plus, ya que dichas versiones no se actualizan"
                        + " autom\u00e1ticamente lo que hace que sea muy probable que est\u00e9n desactualizadas. De ser necesario "
                        + "actual\u00edzala y vuelve a intentar.");
        step.setBackgroundColor(Color.parseColor("#ff8f01"));
        step.setDrawable(R.drawable.update);
        step.setSummary("Si el problema no se soluciona contactanos via email pulsando el bot\u00f3n \"Contacto\" en el men\u00fa principal");
        addFragment(step.build());
        step = new Step.Builder();
        step.setTitle("\u00bfDonde encuentro los stickers que ya a\u00f1ad\u00ed?");
        step.setContent(
                "S\u00edgue estos simples pasos:\n 1) Entra a cualquier chat dentro de WhatsApp "
                        + "y pulsa en el bot\u00f3n de los emojis\n 2) Luego en la parte inferior notaras tres iconos, "
                        + "presiona en el de los stickers\n 3) Y por \u00faltimo selecciona el pack y sticker que quieras usar");
        step.setBackgroundColor(Color.parseColor("#02C86B"));
        step.setDrawable(R.drawable.steps);
        step.setSummary("Gu\u00edate siguiendo los pasos como en la imagen");
        addFragment(step.build());
        step = new Step.Builder();
        step.setTitle("\u00a1No encuentro a un Youtuber que me gusta!");
        step.setContent(
                "Si notas que falta alg\u00fan Youtuber en la app y crees que deber\u00edamos agregarlo "
                        + "puedes sugerirlo pulsando en el bot\u00f3n \"\u00bfFalta alg\u00fan Youtuber?\" dentro del men\u00fa "
                        + "principal para que lo agreguemos en la pr\u00f3xima actualizaci\u00f3n.");
        step.setBackgroundColor(Color.parseColor("#12005E"));
        step.setDrawable(R.drawable.missing);
        step.setSummary(
                "No olvides primero pulsar en el icono de la lupa para buscar a un "
                        + "Youtuber dentro de la app. \u00a1Es la manera m\u00e1s efectiva de encontrar a tus "
                        + "favoritos r\u00e1pidamente!");
        addFragment(step.build());
        step = new Step.Builder();
        step.setTitle("\u00a1Precauci\u00f3n!");
        step.setContent(
                "Asegurate de no desinstalar la aplicaci\u00f3n. De lo contrario perder\u00e1s tambi\u00e9n"
                        + " todos los stickers que ya hab\u00edas a\u00f1adido a WhatsApp");
        step.setBackgroundColor(Color.parseColor("#FF1744"));
        step.setDrawable(R.drawable.delete);
        step.setSummary("Si esto sucede tendr\u00e1s que volver a descargarla y a\u00f1adir todos los packs nuevamente");
        addFragment(step.build());
    }

    @Override
    public void currentFragmentPosition(int position) {
        // The event fires every time this method receives 5, so paging back to the last step logs
        // it again.
        if (position == 5) {
            StickerApplication.logEvent("tutorial_full");
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back during a replay clears the flag, so the next start of this activity
        // behaves as a normal run.
        if (replayMode) {
            replayMode = false;
        }
        super.onBackPressed();
    }

    @Override
    public void finishTutorial() {
        // Only a first run writes the preference, and from then on onCreate reads false. apply()
        // updates the in-memory value at once and writes to disk in the background.
        if (this.firstLaunch) {
            SharedPreferences.Editor editor = getSharedPreferences("onboarding", MODE_PRIVATE).edit();
            editor.putBoolean("firstlaunchx", false);
            editor.apply();
        }
        // A replay only finishes and goes back to the previous screen, while a normal run opens
        // EntryActivity first. The activity finishes in both cases.
        if (replayMode) {
            replayMode = false;
        } else {
            startActivity(new Intent(this, EntryActivity.class));
        }
        finish();
    }
}
