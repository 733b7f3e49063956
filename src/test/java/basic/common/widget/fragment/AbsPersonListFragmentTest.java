package basic.common.widget.fragment;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import basic.common.model.CloudContact;
import basic.common.widget.view.Topbar;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The person list fragment shows its subclass's list with the letters the subclass binds, opens a
 * tapped person and filters by the search text.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsPersonListFragmentTest {

    public static class PersonsFragment extends AbsPersonListFragment<CloudContact> {
        final ArrayList<CloudContact> persons = new ArrayList<>();
        final List<String> opened = new ArrayList<>();

        @Override
        protected void initTopbar(Topbar topbar) {
            topbar.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<CloudContact> getPersonList() {
            return persons;
        }

        @Override
        protected void initPersonList() {
            persons.add(contact(1, "Andy"));
            persons.add(contact(2, "Ann"));
            persons.add(contact(3, "Bob"));
            updateSideBar();
        }

        @Override
        protected void openProfile(CloudContact contact) {
            opened.add(contact.getName());
        }

        @Override
        public boolean bindTopCharLabel(BaseViewHolder helper, CloudContact item, CloudContact lastItem,
                TextView topCharLabel) {
            boolean first = lastItem == null || lastItem.getTopChar() != item.getTopChar();
            topCharLabel.setVisibility(first ? View.VISIBLE : View.GONE);
            topCharLabel.setText(item.getTopChar() + "");
            return true;
        }
    }

    @Test
    public void showsOpensAndFiltersThePersons() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonsFragment fragment = new PersonsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = layOut(fragment);

        assertEquals(Arrays.asList("Andy", "Ann", "Bob"), texts(list, R.id.tv_name));
        assertEquals(Arrays.asList("A", "", "B"), texts(list, R.id.tv_top_char));

        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("Bob"), fragment.opened);

        ((EditText) fragment.rootView.findViewById(R.id.EditText_Search)).setText("nn");
        for (int i = 0; i < 100 && fragment.adapter.getData().size() == 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(fragment);
        assertEquals(Arrays.asList("Ann"), texts(list, R.id.tv_name));
    }

    private static RecyclerView layOut(PersonsFragment fragment) {
        RecyclerView list = fragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "");
        }
        return texts;
    }

    private static CloudContact contact(long id, String name) {
        CloudContact contact = new CloudContact();
        contact.setId(id);
        contact.setName(name);
        return contact;
    }
}
