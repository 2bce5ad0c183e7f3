/*
 * Reorders the host app's menu models by reflection so that the save action comes first. promote
 * works on a model whose lists A06, A07 and A08 hold menu items: it moves a SAVE item to the front
 * of A08 and folds the values of four single fields into A08 right after it. sections walks a tree
 * of column objects and finds the column holding the first menu or preference component, and the
 * column holding the save control. It then moves that control to the front of the first column.
 * Both methods catch reflection and runtime failures and only log the exception's simple name.
 */
package com.facebook.max.mod;

import android.util.Log;
import android.view.MenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class MenuOrder {
    private MenuOrder() {
    }

    @SuppressWarnings("unchecked")
    public static void promote(Object model) {
        if (model == null) {
            return;
        }
        try {
            Class<?> type = model.getClass();
            // more is the same list object as the third entry in sources, so the removals below
            // also apply to it before action is put back at its front.
            List<Object> more = (List<Object>) type.getField("A08").get(model);
            List<List<Object>> sources = new ArrayList<>();
            for (String name : new String[] {"A06", "A07", "A08"}) {
                sources.add((List<Object>) type.getField(name).get(model));
            }

            // The last matching group wins; only the inner scan stops early.
            Object action = null;
            for (List<Object> source : sources) {
                for (Object item : source) {
                    if (save(item)) {
                        action = item;
                        break;
                    }
                }
            }
            if (action == null) {
                return;
            }

            List<Object> secondary = new ArrayList<>();
            // Collects the non-null values of A03, A01, A00 and A02 in that order, skipping action
            // itself, before those fields are cleared.
            for (String name : new String[] {"A03", "A01", "A00", "A02"}) {
                Field field = type.getField(name);
                Object value = field.get(model);
                if (value != null && value != action) {
                    secondary.add(value);
                }
            }
            // Removing action from all three lists leaves it, after the insert below, only at
            // index 0 of A08.
            for (List<Object> source : sources) {
                while (source.remove(action)) {
                    // Removes every occurrence.
                }
            }
            // After clearing, the values of these fields stay reachable only through the secondary
            // list that is merged into A08.
            for (String name : new String[] {"A03", "A01", "A00", "A02"}) {
                type.getField(name).set(model, null);
            }
            more.add(0, action);
            int position = 1;
            // Example: A08 [x, q] with secondary [p, q] becomes [action, x, q], then [action, p,
            // x, q]; q is already present, so it keeps its old spot.
            for (Object item : secondary) {
                if (!more.contains(item)) {
                    more.add(position++, item);
                }
            }
            Log.i("FacebookMax", "native collection action ordered first");
        } catch (ReflectiveOperationException | RuntimeException error) {
            Log.w("FacebookMax", "native collection order unavailable: "
                    + error.getClass().getSimpleName());
        }
    }

    /**
     * True only for a MenuItem whose A07 field holds an object whose A01 field is an enum constant
     * named SAVE. A missing field returns false, while a runtime exception propagates to the
     * caller's catch.
     */
    private static boolean save(Object item) {
        if (!(item instanceof MenuItem)) {
            return false;
        }
        try {
            Object icon = item.getClass().getField("A07").get(item);
            Object type = icon == null ? null : icon.getClass().getField("A01")
                    .get(icon);
            return type instanceof Enum && "SAVE".equals(((Enum<?>) type).name());
        } catch (ReflectiveOperationException error) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public static void sections(Object model, String method) {
        if (model == null) {
            return;
        }
        // Called before any reflection, so it runs even when the model has no save control or the
        // lookup fails.
        DialogMenus.nativeMenuRendered();
        try {
            Object source = model.getClass().getField("A00").get(model);
            List<Object> cards = (List<Object>) source.getClass()
                    .getField("A00").get(source);
            List<Column> columns = new ArrayList<>();
            for (Object card : cards) {
                // Only cards whose class name is X.22d have their A00 field walked for columns.
                if (card != null && "X.22d"
                        .equals(card.getClass().getName())) {
                    columns(card.getClass().getField("A00").get(card), columns,
                            0);
                }
            }

            Column personal = null;
            Column area = null;
            Object action = null;
            for (Column column : columns) {
                for (Object item : column.children) {
                    String name = component(item);
                    boolean menu = "FDSControlsMenuPatternMenuItem"
                            .equals(name);
                    // personal ends up as the first column, in depth-first order, that contains a
                    // menu item or a preference signal component.
                    if (personal == null && (menu || "FDSControlsMenuPatternPreferenceSignalComponent"
                            .equals(name))) {
                        personal = column;
                    }
                    if (!menu) {
                        continue;
                    }

                    // method names a no-argument accessor on the control type, and its result is
                    // compared with "fds_control_type_save". When several items match, the last
                    // one found across all columns is kept.
                    Object type = item.getClass()
                            .getField("A01").get(item);
                    if (type != null && "fds_control_type_save".equals(
                            type.getClass().getMethod(method)
                                    .invoke(type))) {
                        area = column;
                        action = item;
                    }
                }
            }
            if (personal == null || area == null) {
                return;
            }

            // Works on copies and writes the new lists back through each column's field. Example:
            // P [a, b] and S [c, save, d] become S [c, d] and P [save, a, b]. One column [a, save,
            // b] becomes [save, a, b].
            List<Object> actions = new ArrayList<>(area.children);
            actions.remove(action);
            List<Object> first = personal == area ? actions
                    : new ArrayList<>(personal.children);
            first.add(0, action);

            if (personal != area) {
                area.field.set(area.model, actions);
            }
            personal.field.set(personal.model, first);
            Log.i("FacebookMax",
                    "native section collection action ordered first");
        } catch (ReflectiveOperationException | RuntimeException error) {
            Log.w("FacebookMax", "native section order unavailable: "
                    + error.getClass().getSimpleName());
        }
    }

    /**
     * Collects X.1Pt objects depth first from source, each parent before its children. It stops
     * past depth 6 or at any node of another class. A node whose A05 is null is neither added nor
     * descended into.
     */
    private static void columns(Object source, List<Column> columns, int depth)
            throws ReflectiveOperationException {
        if (source == null || depth > 6 || !"X.1Pt"
                .equals(source.getClass().getName())) {
            return;
        }
        Column column = new Column(source);
        if (column.children == null) {
            return;
        }

        columns.add(column);
        for (Object child : column.children) {
            columns(child, columns, depth + 1);
        }
    }

    private static String component(Object item)
            throws ReflectiveOperationException {
        // Invokes getSimpleName on the item itself, not on its Class. A null item gives "", which
        // matches no component name.
        return item == null ? "" : (String) item.getClass()
                .getMethod("getSimpleName").invoke(item);
    }

    /**
     * Pairs a column object with its A05 field and the list read from that field at construction,
     * so sections can write a replacement list back later.
     */
    private static final class Column {
        final Object model;
        final Field field;
        final List<Object> children;

        @SuppressWarnings("unchecked")
        Column(Object model) throws ReflectiveOperationException {
            this.model = model;
            field = model.getClass().getField("A05");
            children = (List<Object>) field.get(model);
        }
    }
}
