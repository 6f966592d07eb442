/*
 * Unit checks on helpers that need no screen: JsonToModelTranslator's parsing of comments, food
 * raiders, user cards, add-state replies and index banners, MD5.Md5 digests, and DateTools.match
 * over HTML. JSON inputs are built by element(), which turns a space-separated key list into an
 * object whose every value is prefix-key, so a parsed field shows which key and which element it
 * came from.
 */
package com.welnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnefen.commcom.util.DateTools;
import com.welnefen.commcom.util.JsonToModelTranslator;
import com.welnefen.commcom.util.math.MD5;
import com.welnefen.model.Comment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The parser's keys and partial lists, MD5, and the image list of a guide's HTML. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUp() {
		AppHost.server();
	}

	@Test
	public void translatorKeysAndPartialLists() {
		JsonToModelTranslator t = JsonToModelTranslator.getInstance();
		// Removing " source" from this list gives an element without that key.
		String keys = "comment commentID lastUpdateTime taste score environment service price source userName";
		// the second comment lacks "source": the list ends there, the first is kept
		List<Comment> comments = t.jsonToComment("{\"comments\":[" + element(keys, "a") + ","
				+ element(keys.replace(" source", ""), "b") + "," + element(keys, "c") + "]}");
		assertEquals(1, comments.size());
		// Values come back as prefix-key, e.g. a-price, showing each field read from its own key.
		assertEquals("a-comment a-userName a-price", comments.get(0).getComment() + " " + comments.get(0).getUserName() + " "
				+ comments.get(0).getPrice());
		// Without the incomplete element both comments parse.
		assertEquals(2, t.jsonToComment("{\"comments\":[" + element(keys, "a") + "," + element(keys, "c") + "]}").size());
		assertTrue(t.jsonToComment("{\"comments\":[" + element(keys, "a")).isEmpty()); // bad JSON
		assertTrue(t.jsonToComment("{\"Comments\":[" + element(keys, "a") + "]}").isEmpty()); // keys are case-sensitive
		assertTrue(t.jsonToFoodRaiders("{\"foodRaiders\":[]}").isEmpty());
		assertEquals(null, t.jsonToUserCard("not json"));
		// The reply's state value is returned as the string "1".
		assertEquals("1", t.jsonToAddStateIs("{\"state\":\"1\",\"passWord\":\"x\"}"));
		assertEquals(null, t.jsonToAddStateIs("")); // an empty reply has no state
		// a banner of type "0" is skipped, the others kept
		String banner = "ID activityPeople activityPlace alt bid bookPeople clickPeople content createTime picUrl storeName title url";
		// element gives type the value prefix-type; the replace swaps in the real type, e.g.
		// "b-type" becomes "0".
		String banners = "{\"indexDatas\":[" + element(banner + " type", "a").replace("\"a-type\"", "\"1\"") + ","
				+ element(banner + " type", "b").replace("\"b-type\"", "\"0\"") + ","
				+ element(banner + " type", "c").replace("\"c-type\"", "\"2\"") + "]}";
		// Of three banners with types 1, 0 and 2, two remain, and the second one kept is c, so
		// their order is preserved.
		assertEquals(2, t.jsonToDWIndexDate(banners).size());
		assertEquals("c-url", t.jsonToDWIndexDate(banners).get(1).getUrl());
	}

	@Test
	public void md5() {
		// Digests are 32 lowercase hex characters, with leading zeros kept as the second case
		// shows; the third hashes non-ASCII text.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.Md5("abc"));
		assertEquals("0000000018e6137ac2caab16074784a6", MD5.Md5("jk8ssl"));
		assertEquals("74f636171fe73aedd923bd154fafbb44", MD5.Md5("长沙臭豆腐"));
	}

	@Test
	public void imagesOfAGuide() {
		String html = "<h3>攻略</h3><p><img src=\"http://h/images/1.jpg\" alt=\"图1\"/></p><a href=\"x.htm\">链接</a>"
				+ "<p><IMG alt='图2' SRC='http://h/images/2.png'></p><img width=\"9\" src=http://h/images/3.jpg>";
		// Tag and attribute match in any case and with double, single or no quotes; the anchor's
		// href is not collected.
		assertEquals(Arrays.asList("http://h/images/1.jpg", "http://h/images/2.png", "http://h/images/3.jpg"),
				DateTools.match(html, "img", "src"));
	}

	/** A JSON object with each key set to prefix-key. */
	private static String element(String keys, String prefix) {
		StringBuilder b = new StringBuilder();
		for (String k : keys.split(" ")) {
			// The first key opens the brace and later ones are preceded by commas: keys "a b" with
			// prefix p give {"a":"p-a","b":"p-b"}.
			b.append(b.length() == 0 ? "{" : ",").append('"').append(k).append("\":\"").append(prefix).append('-').append(k).append('"');
		}
		return b.append('}').toString();
	}
}
