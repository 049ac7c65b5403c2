package com.ss.android.detailaction;

/**
 * An entry of an action panel (ActionDialog): what the panel shows and hands back when the entry is
 * tapped.
 */
public class ActionItem {
}
