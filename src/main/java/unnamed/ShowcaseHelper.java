/*
 * Runs the app's guided tour, one spotlight step at a time, driven by a table of steps. Each row
 * of SHOWCASE_STEPS gives the view to highlight, the title and text string resources, and the
 * index of the next step, where 0 ends the chain, so row 0 can only start a chain. showStep does
 * nothing if the step's view is not on screen, and retries every 500 ms while another spotlight is
 * marked on the root view. Otherwise it shows the step once per index, using the spotlight
 * library's stored flags, or jumps straight to the next step if this one was already seen. After a
 * step is shown, its next step is not started automatically. The view tag "animation_on_course" is
 * the shared marker that keeps two spotlights from showing at once.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.firmeapp.R;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.prefs.PreferencesManager;
import com.wooplr.spotlight.utils.SpotlightListener;

public class ShowcaseHelper {
    // [id de la vista, título, texto, siguiente paso (0 = ninguno)]

    public static final int[][] SHOWCASE_STEPS = {
            {R.id.action_show_questions_list, R.string.showcase_action_list_questions_title, R.string.showcase_action_list_questions_text,1},
            {R.id.action_show_more, R.string.showcase_action_show_more_title, R.string.showcase_action_show_more_text,0},
            {R.id.fragment_scoring_wrapper_score_rights, R.string.showcase_scoring_score_title, R.string.showcase_scoring_score_text,3},
            {R.id.fragment_scoring_anchor_for_showcase_aditional_statistics, R.string.showcase_scoring_stats_title, R.string.showcase_scoring_stats_text,4},
            {R.id.fragment_scoring_wrapper_nets_equiv, R.string.showcase_scoring_nets_equiv_title, R.string.showcase_scoring_nets_equiv_text,5},
            {R.id.fragment_scoring_button_review_exam, R.string.showcase_scoring_review_exam_title, R.string.showcase_scoring_review_exam_text,0},
            {R.id.button_ShowCommentedAnswer, R.string.showcase_question_comment_title, R.string.showcase_question_comment_text,0},
            {R.id.imageQuestionThumb, R.string.showcase_question_image_title, R.string.showcase_question_image_text,0},
            {R.id.tvTitleWeeklyStats, R.string.showcase_main_chart_title, R.string.showcase_main_chart_text,0},
            {R.id.tvTitleExamsStarted, R.string.showcase_main_started_exams_title, R.string.showcase_main_started_exams_text,0},
            {R.id.chooseFragment_menu_start_exam, R.string.showcase_choose_items_title, R.string.showcase_choose_items_text,0}

    };

    /**
     * delay is in milliseconds. The no-argument Handler binds to the calling thread's Looper, so
     * this must be called from a thread that has one, normally the UI thread.
     */
    public static void showDelayed(final Activity act, final int step, int delay){
        Handler showcaseHandler = new Handler();
        showcaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() { showStep(act,step); }
        }, delay);
    }

    private static void showStep(final Activity activity,final int step){

        String shortText=activity.getString(SHOWCASE_STEPS[step][2]);
        // Longer strings get smaller type: text over 200 chars uses 14 instead of 16, and a title
        // over 14 chars uses 24 instead of 28.
        int textSize= (shortText.length()>200) ? 14 : 16;
        int titleSize=(activity.getString(SHOWCASE_STEPS[step][1]).length()>14) ? 24 : 28;

        // Null when the current layout lacks the view, such as a step meant for another screen;
        // then nothing is shown and the chain stops here.
        final View item= activity.findViewById(SHOWCASE_STEPS[step][0]);
        if (item!=null){

            // Para evitar que se pidan dos tours a la vez (ej: doble click en menú, detalle de exameny doble toque
            if (item.getRootView().findViewWithTag("animation_on_course")!=null){
                // si se detecta que hay otra animación en curso, esperamos a ver si acaba
                showDelayed(activity,step,500);
            }
            else{
                // PreferencesManager holds the library's per-usageId shown flags, so isDisplayed
                // and usageId must both use the step index as a string.
                PreferencesManager preferencesManager= new PreferencesManager(activity);

                // A step already seen jumps synchronously to its next step, so a run of seen steps
                // is walked in one call. For example, with step 2 seen and step 3 unseen, step 3
                // shows at once.
                if (!preferencesManager.isDisplayed(String.valueOf(step)))
                {
                    item.setTag("animation_on_course"); // Marcamos este tour para evitar otras animaciones al mismo tiempo
                    SpotlightView.Builder showcaseBuilder= new SpotlightView.Builder(activity)
                        .introAnimationDuration(400)
                        .enableRevealAnimation(true)
                        .performClick(true)
                        .fadeinTextDuration(400)
                        .headingTvColor(ContextCompat.getColor(activity,R.color.marca))
                        .headingTvSize(titleSize)
                        .headingTvText(activity.getString(SHOWCASE_STEPS[step][1]))
                        .subHeadingTvColor(Color.parseColor("#ffffff"))
                        .subHeadingTvSize(textSize)
                        .subHeadingTvText(shortText)
                        .maskColor(Color.parseColor("#dc000000"))
                        .target(item)
                        .lineAnimDuration(400)
                        .lineAndArcColor(ContextCompat.getColor(activity,R.color.marca_lighter))
                        .dismissOnTouch(true)
                        .dismissOnBackPress(true)
                        .enableDismissAfterShown(true)
                        .usageId(String.valueOf(step)) //UNIQUE IDENTIFIER
                        .setListener(new SpotlightListener() {
                            // The tag is cleared only here and in the catch below. Until then, any
                            // other step keeps retrying through showDelayed.
                            @Override
                            public void onUserClicked(String s) {
                                //Esto marca el fin de la animación y permite mostrar otras
                                item.setTag(null);}
                        });
                    try{
                        // Evita dar error si show() lanza IllegalStateException
                        showcaseBuilder.show();
                    }catch (IllegalStateException ex){
                        ex.printStackTrace();
                        item.setTag(null); // No tour is on course, so later ones can show
                    }


                }
                else {
                    // Ya lo ha visto, buscamos siguiente vista (o terminamos)
                    if(SHOWCASE_STEPS[step][3] != 0)
                        showStep(activity, SHOWCASE_STEPS[step][3]);
                }
            }

        }

    }

}
