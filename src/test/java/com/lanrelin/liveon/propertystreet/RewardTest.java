/*
 * Tests the financial screen's cash and product reward tabs against the seeded backend. Each test
 * signs the full-profile seed user in, opens FinancialActivity, and waits until both pager pages
 * hold a first page of ten rows. The first test reaches the screen through the dashboard tile and
 * pages each list to an eleventh row. The second test takes each list through no network, a
 * stopped backend and a refused page before that same next page arrives.
 */
package com.lanrelin.liveon.propertystreet;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Activity.DashboardActivity;
import com.lanrelin.liveon.propertystreet.Activity.FinancialActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Cash and product rewards. */
public class RewardTest extends LeadListBase {

    /**
     * row() lays the list out first, so a row beyond the visible window still has a holder to
     * read.
     */
    private static String reward(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.reward_txt)).getText().toString();
    }

    @Test
    public void rewardTabsFromDashboardTilePaged() {
        signInFullUser();
        DashboardActivity dash = start(DashboardActivity.class);
        click(dash, R.id.lay_finance);
        FinancialActivity a = start(FinancialActivity.class, awaitStarted(dash, FinancialActivity.class));
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals("Cash Reward", tabs.getTabAt(0).getText().toString());
        assertEquals("Product Reward", tabs.getTabAt(1).getText().toString());
        ViewPager pager = a.findViewById(R.id.pager);
        RecyclerView cash = (RecyclerView) pager.getChildAt(0);
        RecyclerView product = (RecyclerView) pager.getChildAt(1);
        // Both lists fill before any tab is chosen, so each list loads its first page when the
        // screen starts.
        await(() -> cash.getAdapter().getItemCount() == 10 && product.getAdapter().getItemCount() == 10);
        assertEquals("Your Commission has been generated on 15 Nov 2024 for Enquiry Priya Kulkarni - ₹ 11000", reward(cash, 0));
        // An expected count of 11, unlike 10, means nextPage waits for the eleventh item row and
        // no "More Data not Found" message.
        nextPage(cash, 10, 11);
        assertTrue(reward(cash, 10).endsWith("Amit Patil - ₹ 1000"));

        // The strip's second tab view is the product tab, and clicking it must move the pager to
        // page 1.
        assertTrue(((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Your Commission has been generated on 15 Nov 2024 for Enquiry Priya Kulkarni - ₹ 5500", reward(product, 0));
        nextPage(product, 10, 11);
        assertTrue(reward(product, 10).endsWith("Amit Patil - ₹ 500"));
    }

    @Test
    public void rewardFailedPagesAskAgain() throws Exception {
        signInFullUser();
        FinancialActivity a = start(FinancialActivity.class);
        ViewPager pager = a.findViewById(R.id.pager);
        RecyclerView cash = (RecyclerView) pager.getChildAt(0);
        RecyclerView product = (RecyclerView) pager.getChildAt(1);
        await(() -> cash.getAdapter().getItemCount() == 10 && product.getAdapter().getItemCount() == 10);
        failedPagesAskAgain(cash, 10, 11);
        assertTrue(reward(cash, 10).endsWith("Amit Patil - ₹ 1000"));
        pager.setCurrentItem(1);
        failedPagesAskAgain(product, 10, 11);
        assertTrue(reward(product, 10).endsWith("Amit Patil - ₹ 500"));
    }
}
