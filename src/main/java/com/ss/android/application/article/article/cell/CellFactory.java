package com.ss.android.application.article.article.cell;

import com.bytedance.i18n.registry.ComponentRegistry;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.parser.CardDataParser;
import com.ss.android.card.CardItem;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/** Cells of the types the card parsers (ComponentRegistry's CardDataParser list) read. */
public final class CellFactory {
    private CellFactory() {
    }

    /** The first parser that takes the cell type reads it; a cell without a model is dropped. */
    public static void parse(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items) {
        final Iterator<CardDataParser> parsers = ComponentRegistry.instanceIterator(CardDataParser.class);
        while (parsers.hasNext()) {
            final CardDataParser parser = parsers.next();
            if (!parser.isCardType(cellType, json)) {
                continue;
            }
            final CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
            final CardItem card = parser.parseCard(cellRef, json, json.toString());
            if (card != null) {
                cellRef.cardItem = card;
                items.add(cellRef);
            }
            return;
        }
    }
}
