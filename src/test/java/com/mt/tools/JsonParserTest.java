/*
 * Feeds small JSON texts to JsonParser's parseJsonObjectToMap, parseJsonAuto and
 * parseJsonArrayToList. Each fills a container the caller passes in and returns successResult or
 * parseErrorMessage. Objects come back as Maps, arrays as Lists and whole numbers as Integer,
 * since assertEquals against an int literal only matches an Integer.
 */
package com.mt.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
	private final JsonParser parser = new JsonParser();

	@Test
	public void nestedObjectsAndArraysBecomeMapsAndLists() {
		Map map = new HashMap();
		assertEquals(parser.successResult, parser.parseJsonObjectToMap(map,
				"{\"user\":{\"name\":\"a\",\"albums\":[{\"aid\":1},{\"aid\":2,\"tags\":[]}]},\"n\":3}"));
		Map user = (Map) map.get("user");
		List albums = (List) user.get("albums");
		assertEquals("a", user.get("name"));
		assertEquals(2, albums.size());
		assertEquals(2, ((Map) albums.get(1)).get("aid"));
		assertEquals(new ArrayList(), ((Map) albums.get(1)).get("tags"));
		assertEquals(3, map.get("n"));

		// An array of strings is kept, not emptied.
		Map tags = new HashMap();
		assertEquals(parser.successResult, parser.parseJsonObjectToMap(tags, "{\"tags\":[\"a\",\"b\"]}"));
		assertEquals("[\"a\",\"b\"]", tags.get("tags").toString());

		// A one-element array is read as its object.
		Map one = new HashMap();
		assertEquals(parser.successResult, parser.parseJsonAuto(one, "[{\"uid\":7}]"));
		assertEquals(7, one.get("uid"));

		List list = new ArrayList();
		// The second element is a bare number, not an object: the call reports an error, yet the
		// object read before it stays in the list.
		assertEquals(parser.parseErrorMessage, parser.parseJsonArrayToList(list, "[{\"aid\":1},2]"));
		assertEquals(1, list.size());
	}
}
