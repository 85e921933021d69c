/*
 * Adds a finished exam's right, wrong and blank counts and its time to running totals in the
 * default shared preferences. It also stores each count scaled to 225 over the whole total.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import es.lormevik.util.ConfExam;

public class StatsRecorder {


    public static void recordExamStats(Context context, ConfExam exam) {
        ExamRepository examRepository = new ExamRepository();
        Exam finishedExam = examRepository.findExam(exam.getId());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Counts are read as floats so that the divisions below are not integer divisions; they
        // are stored back as ints.
        float aciertos = prefs.getInt("stats_aciertos", 0);
        float errores = prefs.getInt("stats_errores", 0);
        float enblanco = prefs.getInt("stats_enblanco", 0);


        aciertos += finishedExam.getRights();
        errores += finishedExam.getWrongs();
        enblanco += finishedExam.getBlanks();

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("stats_aciertos", (int) aciertos);
        editor.putInt("stats_errores", (int) errores);
        editor.putInt("stats_enblanco", (int) enblanco);

        // Each average is the count times 225 over the total. Example: 90 right, 30 wrong and 30
        // blank give a divisor of 150/225, so the right average is 135.
        float totalPreguntas = (aciertos + errores + enblanco) / 225.0F;

        // total medio
        editor.putFloat("stats_aciertos_media", aciertos/ totalPreguntas);
        editor.putFloat("stats_errores_media", errores/ totalPreguntas);
        editor.putFloat("stats_enblanco_media", enblanco/ totalPreguntas);


        int examCount = prefs.getInt("stats_examenes", 0) + 1;
        int totalTime = prefs.getInt("stats_tiempo", 0);
        totalTime += finishedExam.getElapsed();
        editor.putInt("stats_examenes", examCount);
        editor.putInt("stats_tiempo", totalTime);

        // commit writes synchronously, so the totals are on disk when this returns.
        editor.commit();

    }
}
