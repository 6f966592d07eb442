/*
 * Checks the category screen, search by name and the paged results screen against the stub server.
 * Category's buttons either show or hide a table of extra choices, or start a results screen with
 * a bundle that sent() reads back. Results lists always carry a header at position 0 and a footer
 * at the end. For that reason shown() reads only the rows in between and compares them with the
 * names that server() gets for the same query. AppHost.next returns the activity a screen started,
 * and AppHost.until waits for a background load to land.
 */
package com.welnefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnefen.activity.Category;
import com.welnefen.activity.R;
import com.welnefen.activity.Search;
import com.welnefen.activity.SearchResultByCategroy;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategorySearchTest {

	@Before
	public void setUp() {
		AppHost.server();
	}

	@Test
	public void categoryButtonsTogglesAndSearch() {
		// The controller is kept so the test can pause and resume the screen between button taps.
		ActivityController<Category> c = Robolectric.buildActivity(Category.class).setup();
		Activity category = c.get();
		// Each pair is a "more" button and the table it shows or hides; all three tables start
		// hidden.
		int[][] toggles = { { R.id.themecatalogemore, R.id.morethemetb },
				{ R.id.bt_regino_cataloge_more, R.id.tblyout_region_more }, { R.id.bt_morefood, R.id.tblyout_food_more } };
		for (int[] t : toggles) {
			Button more = (Button) category.findViewById(t[0]);
			View table = category.findViewById(t[1]);
			assertEquals(View.GONE, table.getVisibility());
			more.performClick();
			assertEquals(View.VISIBLE, table.getVisibility());
			assertEquals("隐藏", more.getText().toString());
			more.performClick();
			assertEquals(View.GONE, table.getVisibility());
			assertEquals("更多", more.getText().toString());
		}
		category.findViewById(R.id.imgsercbackground).performClick();
		assertEquals(Search.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());

		Bundle b = sent(category, R.id.btchinesefood);
		// The cuisine button sends category "12" and type 1 with an empty keyword and no latitude.
		// That is why the expected text has two spaces before "null".
		assertEquals("12 1  null", b.getString("CateGroyId") + " " + b.getInt("type") + " " + b.getString("keyword")
				+ " " + b.getString("latStr"));
		c.pause().resume(); // back from the results
		b = sent(category, R.id.region_dongtang);
		// A region button sends type 2 together with that region's latitude and longitude as
		// strings.
		assertEquals("1 2  28.169348 112.994835", b.getString("CateGroyId") + " " + b.getInt("type") + " "
				+ b.getString("keyword") + " " + b.getString("latStr") + " " + b.getString("longStr"));
		c.pause().resume();
		b = sent(category, R.id.hotfood_tjc);
		// A hot-food button sends type 3 and puts its word in the keyword.
		assertEquals("1 3 农家", b.getString("CateGroyId") + " " + b.getInt("type") + " " + b.getString("keyword"));
	}

	@Test
	public void searchByNameOpensStoreWithItsIntroduction() throws Exception {
		Activity search = Robolectric.buildActivity(Search.class).setup().get();
		search.findViewById(R.id.btsearch).performClick();
		assertEquals("请输入商家名称！", ShadowToast.getTextOfLatestToast());
		// An empty search shows a toast and starts no activity.
		assertNull(shadowOf(search).getNextStartedActivity());
		((EditText) search.findViewById(R.id.editsearchinput)).setText("湘味");
		search.findViewById(R.id.btsearch).performClick();
		Activity results = AppHost.next(search);
		ListView list = (ListView) results.findViewById(R.id.listsearchresult);
		List<Store> found = server("湘味", 28.195279, 112.976317, "1");
		assertFalse(found.isEmpty());
		// The results load in the background; the wait ends when the rows between header and
		// footer match the server's first page.
		AppHost.until(() -> shown(list).equals(names(found)));

		// Position 1 is the first store, since position 0 is the header, so the store that opens
		// must be found.get(0).
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Activity store = AppHost.next(results);
		assertEquals("商家简介:" + found.get(0).getIntroduction(),
				((TextView) store.findViewById(R.id.tvdescription)).getText().toString());

		// a second search, with no device position: the fallback point still holds
		((EditText) search.findViewById(R.id.editsearchinput)).setText("茶");
		search.findViewById(R.id.btsearch).performClick();
		// The second search starts a new results screen, taken from search again.
		ListView again = (ListView) AppHost.next(search).findViewById(R.id.listsearchresult);
		List<Store> tea = server("茶", 28.195279, 112.976317, "1");
		assertFalse(tea.isEmpty());
		AppHost.until(() -> shown(again).equals(names(tea)));
	}

	@Test
	public void placeResultsPageToTheEnd() throws Exception {
		Activity category = Robolectric.buildActivity(Category.class).setup().get();
		category.findViewById(R.id.region_wygc).performClick();
		Activity results = AppHost.next(category);
		assertTrue(results instanceof SearchResultByCategroy);
		ListView list = (ListView) results.findViewById(R.id.listsearchresult);
		// Region results are expected to match page 1 of the query with an empty name at the
		// fallback point.
		List<String> pages = names(server("", 28.195279, 112.976317, "1"));
		AppHost.until(() -> shown(list).equals(pages));
		// The footer row is a ViewGroup, and its first child is the TextView that takes the tap.
		TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null,
				list)).getChildAt(0);
		footer.performClick();
		pages.addAll(names(server("", 28.195279, 112.976317, "2")));
		// More than 10 names shows that page 2 was appended to the first ten and did not replace
		// them.
		assertTrue(pages.size() > 10);
		AppHost.until(() -> shown(list).equals(pages));
		footer.performClick();
		// A third tap finds no more pages: it shows the all-loaded toast, hides the footer and
		// leaves the rows unchanged.
		AppHost.until(() -> "全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals(pages, shown(list));
		// a refresh while the server is down comes back empty; the next one works
		AppHost.serverDown(true);
		// Scrolls to the top and lets pending work run, so the drag is taken as a pull-to-refresh.
		list.setSelection(0);
		AppHost.until(() -> true);
		AppHost.drag(list, 10, 210);
		// With the server down, the refresh empties the list and reports it with the same
		// all-loaded toast.
		AppHost.until(() -> "全部加载完毕".equals(ShadowToast.getTextOfLatestToast()) && shown(list).isEmpty());
		AppHost.serverDown(false);
		AppHost.drag(list, 10, 210);
		List<String> first = names(server("", 28.195279, 112.976317, "1"));
		AppHost.until(() -> shown(list).equals(first));
	}


	// the bundle a button of Category sends to the results
	private static Bundle sent(Activity category, int button) {
		category.findViewById(button).performClick();
		return shadowOf(category).getNextStartedActivity().getBundleExtra("Android.intent.extra.CateGroyId");
	}

	private static List<String> shown(ListView list) {
		List<String> names = new ArrayList<String>();
		// Starting at 1 and stopping before the last position leaves out the header and footer; a
		// list of only those two gives an empty list.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			names.add(((Store) list.getAdapter().getItem(i)).getStoreName());
		}
		return names;
	}

	private static List<String> names(List<Store> stores) {
		List<String> names = new ArrayList<String>();
		for (Store s : stores) {
			names.add(s.getStoreName());
		}
		return names;
	}

	// what the server answers to the results screen's request: all categories within 600 km
	private static List<Store> server(String name, double lat, double lng, String page) {
		// The radius "600000" is in metres, and the point passed is the fallback position the
		// screens use when no device position is known.
		return HttpClientHelper.getInstance().loadRecommendStore(name, lat, lng, "600000", "1", "1", page, "1", null,
				null, null, null, null);
	}
}
