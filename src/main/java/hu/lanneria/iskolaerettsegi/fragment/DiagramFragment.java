/*
 * Shows one diagram that summarises a list of evaluations. newInstance stores the list in the
 * fragment's arguments as a Serializable. onCreateView reads the list back, binds the diagram view
 * and applies the normal font to the labels. It then gives the diagram the converted data together
 * with the number of evaluations.
 */
package hu.lanneria.iskolaerettsegi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.model.Evaluation;
import hu.lanneria.iskolaerettsegi.services.EvaluationManager;
import hu.lanneria.iskolaerettsegi.util.FontManager;
import hu.lanneria.iskolaerettsegi.view.Diagram;

import java.io.Serializable;
import java.util.List;

public class DiagramFragment extends Fragment {

    @InjectView(R.id.diagram)
    Diagram mDiagram;

    public static DiagramFragment newInstance(List<Evaluation> evaluations) {
        final DiagramFragment diagramFragment = new DiagramFragment();
        final Bundle args = new Bundle();
        // The cast requires the passed list to be Serializable, such as an ArrayList; any other
        // list class makes it throw ClassCastException.
        args.putSerializable("data", (Serializable) evaluations);
        diagramFragment.setArguments(args);
        return diagramFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.diagram_fragment, container, false);

        // Binding has to come before mDiagram is used below, because the field stays null until
        // then.
        ButterKnife.inject(this, root);
        FontManager.setNormalByFind(root, R.id.summary, R.id.legend,
                R.id.game_1, R.id.game_2, R.id.game_3, R.id.game_4, R.id.game_5,
                R.id.count, R.id.result);

        final List<Evaluation> evaluations = (List<Evaluation>) getArguments().getSerializable("data");

        mDiagram.setData(EvaluationManager.convertToDiagram(evaluations), evaluations.size());

        return root;
    }


}
