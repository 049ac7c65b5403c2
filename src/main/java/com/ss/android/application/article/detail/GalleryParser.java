/*
 * Turns a gallery JSON array into its pictures with captions, keeping the array's order; the list
 * may be shorter than the array, or empty.
 */
package com.ss.android.application.article.detail;

import com.ss.android.framework.image.ImageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads an article's gallery: each picture with its caption. */
public final class GalleryParser {
    /** A picture of a gallery. */
    public static class Item {
        public ImageInfo image;
        public String description;
    }

    private GalleryParser() {
    }

    public static List<Item> parse(JSONArray gallery) {
        final List<Item> items = new ArrayList<>();
        for (int i = 0; i < gallery.length(); i++) {
            final JSONObject json = gallery.optJSONObject(i);
            if (json == null) {
                continue;
            }
            final Item item = new Item();
            // An entry may nest its picture under sub_image; without that object, the entry itself
            // is read as the picture.
            item.image = ImageInfo.fromJson(json.optJSONObject("sub_image") != null ? json.optJSONObject("sub_image") : json, true);
            item.description = json.optString("sub_abstract");
            // Entries whose picture comes back null are dropped, like the non-object entries
            // skipped above.
            if (item.image != null) {
                items.add(item);
            }
        }
        return items;
    }
}
