// Stand-in for the maker's VAST ad SDK (not in the build, served by no registry): the icon of a VAST
// ad (its AdChoices mark), with the image it shows, where a tap on it goes and the urls pinged when it is seen.
package com.bytedance.vast.model;

import java.util.ArrayList;
import java.util.List;

public class Icon {
    /** The icon's image url. */
    public String staticResource;
    /** The url pinged when the icon is seen. */
    public String viewTracking;
    /** Where taps on the icon go, with the urls pinged then. */
    public List<IconClick> clickList = new ArrayList<>();

    /** A tap target of the icon. */
    public static class IconClick {
        public String clickThrough;
        public List<String> clickTracking = new ArrayList<>();
    }
}
