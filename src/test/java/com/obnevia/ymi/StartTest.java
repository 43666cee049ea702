package com.obnevia.ymi;

import static com.obnevia.ymi.Screens.click;
import static com.obnevia.ymi.Screens.findByText;
import static com.obnevia.ymi.Screens.open;
import static com.obnevia.ymi.Screens.returnResult;
import static com.obnevia.ymi.Screens.text;
import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.obnevia.ymi.business.MainpageFilter;
import com.obnevia.ymi.business.TechCategoryActivity;
import com.obnevia.ymi.business.TechSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 6: the home tab's category and filter screens hand back the technicians' choice (HomeTest: how the home list takes it). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void categoryPickReturnsTheSkillName() throws Exception {
        TechCategoryActivity category = Robolectric.setupActivity(TechCategoryActivity.class);
        GridView types = (GridView) category.findViewById(R.id.type_grid);
        waitFor(() -> types.getAdapter().getCount() == 42);
        assertEquals("全部技能", ((TextView) types.getAdapter().getView(0, null, types)).getText().toString());
        types.performItemClick(null, 1, 1);
        assertTrue(category.isFinishing());
        assertEquals(11, shadowOf(category).getResultCode());
        assertEquals("线上LOL", shadowOf(category).getResultIntent().getStringExtra("techname"));
    }

    @Test
    public void filterReturnsSexAndSkillPickedInSelector() throws Exception {
        // TechSelector reads the device id, which needs the phone permission Mainpage asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainpageFilter filter = Robolectric.setupActivity(MainpageFilter.class);
        click(filter, R.id.txt_sexgirl);
        click(filter, R.id.txt_hot);
        TechSelector selector = open(click(filter, R.id.item_techname), TechSelector.class);
        waitFor(() -> findByText(selector.findViewById(R.id.item_container), "线上LOL") != null);
        findByText(selector.findViewById(R.id.item_container), "线上LOL").performClick();
        returnResult(selector, filter);
        assertEquals("线上LOL", text(filter.getWindow().getDecorView(), R.id.txt_techname));
        click(filter, R.id.txt_save);
        assertEquals(200, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("0 1 线上LOL 1001", result.getStringExtra("Sex") + " " + result.getStringExtra("SortRule") + " "
                + result.getStringExtra("Techname") + " " + result.getStringExtra("Tid"));
    }
}
