/*
 * Shows one evaluation: a title with its display number, overall percent and end time, then one
 * row per game with its name, percent and a text picked by that percent. Arguments from
 * newInstance carry the evaluation, the shown number and the list index. The index goes back to
 * EvaluationActivity once deletion is confirmed in a dialog.
 */
package hu.lanneria.iskolaerettsegi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.activity.EvaluationActivity;
import hu.lanneria.iskolaerettsegi.interfaces.DialogResult;
import hu.lanneria.iskolaerettsegi.model.Evaluation;
import hu.lanneria.iskolaerettsegi.model.Game;
import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.util.FontManager;
import hu.lanneria.iskolaerettsegi.util.Util;
import hu.lanneria.iskolaerettsegi.view.Dialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EvaluationResultFragment extends Fragment {

    @InjectView(R.id.evaluation)
    TextView    mEvaluation;

    @InjectView(R.id.results)
    LinearLayout mResults;

    private SimpleDateFormat simpleDateFormat;

    /**
     * position is only displayed, while realPosition is the list index that is later passed to
     * deletePage.
     */
    public static EvaluationResultFragment newInstance(Evaluation evaluation, int position, int realPosition) {
        final EvaluationResultFragment resultFragment = new EvaluationResultFragment();
        final Bundle args = new Bundle();
        args.putSerializable("evaluation", evaluation);
        args.putInt("position", position);
        args.putInt("realPosition", realPosition);
        resultFragment.setArguments(args);
        return resultFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreate runs before onCreateView, which is where the formatter is
        // first used.
        simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.evalutation_result_fragment, container, false);

        ButterKnife.inject(this, root);

        final Evaluation evaluation = (Evaluation) getArguments().getSerializable("evaluation");

        // The Date constructor takes endTime as epoch milliseconds, and the percent comes from
        // Evaluation.getPercent.
        mEvaluation.setText(getString(R.string.evaluation_detail_title, getArguments().getInt("position", 0), evaluation.getPercent() + " %", simpleDateFormat.format(new Date(evaluation.endTime))));

        FontManager.setRoboto(mEvaluation);

        // At most five rows are built, so any games after the fifth are not shown.
        for (int i = 0; i < 5; i++) {
            try {
                Game game = evaluation.games.get(i);
                View view = inflater.inflate(R.layout.evalutation_result_item, null);
                // A result of 0.75 gives 75, and because the cast truncates, 0.759 also gives 75.
                final int percent = (int) (game.result * 100);

                final TextView name = (TextView) view.findViewById(R.id.game_name);
                name.setText(Util.getGameNamerByType(game.type) + " - " + percent + " %");
                final TextView result = (TextView) view.findViewById(R.id.game_result);
                // The text is a string resource named from the enum name and the percent, so
                // GAME_2 at 75 looks up GAME_2_75. An unknown name yields id 0, which setText
                // rejects with an exception that is caught below.
                result.setText(getResources().getIdentifier(game.type.toString() + "_" + percent, "string", getActivity().getPackageName()));

                FontManager.setRoboto(name, result);

                // Adding the row comes last, so a row whose lookups fail is never shown.
                mResults.addView(view);

            } catch (Exception e) {
                // missing games or result texts are skipped
            }
        }

        return root;
    }

    @OnClick(R.id.delete)
    void delete(){
        AnalyticsManager.getInstance().trackEvent("Evaluation", "Delete", "Ask", 1);
        final Dialog dialog = new Dialog(getActivity());
        // Deletion happens only in the ok callback, and the host activity must be an
        // EvaluationActivity or the cast throws.
        dialog.buildConfirm(R.string.conformation, R.string.sure_delete, new DialogResult() {
            @Override
            public void ok() {
                AnalyticsManager.getInstance().trackEvent("Evaluation", "Delete", "Confirm", 1);
                final EvaluationActivity evaluationActivity = (EvaluationActivity) getActivity();
                evaluationActivity.deletePage(getArguments().getInt("realPosition", 0));
            }
        });
        dialog.show();
    }

}
