/*
 * Feeds a pager with one diagram page over all evaluations followed by one result page per
 * evaluation, hence a page count of list size plus one.
 */
package hu.lanneria.iskolaerettsegi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import hu.lanneria.iskolaerettsegi.fragment.DiagramFragment;
import hu.lanneria.iskolaerettsegi.fragment.EvaluationResultFragment;
import hu.lanneria.iskolaerettsegi.model.Evaluation;

import java.util.List;

public class EvaluationResultsAdapter extends FragmentPagerAdapter {

    public List<Evaluation> data;

    public EvaluationResultsAdapter(FragmentManager fm, List<Evaluation> evaluations) {
        super(fm);
        data = evaluations;
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return DiagramFragment.newInstance(data);
        }
        // With 3 evaluations, page 1 gets index 0 shown as number 3, and page 3 gets index 2 shown
        // as number 1.
        return EvaluationResultFragment.newInstance(data.get(i - 1), data.size() - (i - 1), i - 1);
    }

    @Override
    public int getCount() {
        return data.size() + 1;
    }

}
