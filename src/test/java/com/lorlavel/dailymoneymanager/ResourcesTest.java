/*
 * Checks the app's resources under Robolectric. Every generated field must map back to its own
 * type and name, and strings, colours and drawables must load. Paired arrays must match and hold
 * usable values, styles must reach views and windows, and layouts and menus must inflate with
 * their ids and titles. List preferences must get valid defaults. The layout and menu checks count
 * on a type's ids being numbered one after another in the order they are declared, so the LAYOUTS
 * and MENUS tables list only each group's first id.
 */
package com.lorlavel.dailymoneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets these two fields fresh.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /**
     * Reads every public field of a generated inner class, such as R.string, as an int.
     * getInt(null) works only because those fields are static.
     */
    private static List<Integer> values(Class<?> type) throws IllegalAccessException {
        List<Integer> ids = new ArrayList<>();
        for (Field f : type.getFields()) {
            ids.add(f.getInt(null));
        }
        return ids;
    }

    @Test
    public void everyFieldOfBothIndexesResolvesToItsOwnResource() throws IllegalAccessException {
        // Walks the app's index and the core index. For each inner class the simple name, such as
        // string or id, must equal the resource type name of every id that it holds.
        for (Class<?> index : new Class<?>[] {R.class, com.lorlavel.dailymoneymanager.core.R.class}) {
            for (Class<?> type : index.getClasses()) {
                for (Field f : type.getFields()) {
                    int id = f.getInt(null);
                    assertEquals(f.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                    // Entry names may contain dots, which field names cannot, so dots become
                    // underscores before comparing: entry Theme.Password matches field
                    // Theme_Password.
                    assertEquals(f.getName(), res.getResourceEntryName(id).replace('.', '_'));
                }
            }
        }
    }

    @Test
    public void everyStringGivesText() throws IllegalAccessException {
        for (int id : values(R.string.class)) {
            // trim runs before the empty check, so text made only of whitespace also fails.
            assertFalse(res.getResourceEntryName(id), res.getString(id).trim().isEmpty());
        }
        // These fields end in non-ASCII names, and each must still resolve to that same word.
        assertEquals("Активы", res.getString(R.string.label_Активы));
        assertEquals("Активы", res.getString(R.string.label_detlist_sum_Активы));
        assertEquals("Активы", res.getString(R.string.label_balance_tАктивы));
    }

    @Test
    public void labelArraysPairWithTheirValues() {
        assertEquals(res.getStringArray(R.array.prefs_detlayout_val).length,
                res.getStringArray(R.array.prefs_detlayout_label).length);
        // each first-day label names the java.util.Calendar day that its value stands for
        String[] days = res.getStringArray(R.array.prefs_firstday_week_val);
        String[] labels = res.getStringArray(R.array.prefs_firstday_week_label);
        assertEquals(days.length, labels.length);
        // getWeekdays is indexed by the Calendar constants, 1 for Sunday through 7 for Saturday,
        // so a value of "2" needs the label Monday. A value that is not a number makes parseInt
        // throw.
        String[] weekdays = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
        for (int i = 0; i < days.length; i++) {
            assertEquals(weekdays[Integer.parseInt(days[i])], labels[i]);
        }
        for (String encoding : res.getStringArray(R.array.prefs_csv_encoding_val)) {
            // Each CSV encoding name must be known to this JVM. An illegal name makes isSupported
            // throw rather than return false.
            assertTrue(encoding, Charset.isSupported(encoding));
        }
    }

    @Test
    public void coloursAndDrawablesLoad() throws IllegalAccessException {
        for (int id : values(R.color.class)) {
            // There is no assertion here: getColor throws Resources.NotFoundException for a colour
            // it cannot resolve, and that fails the test.
            res.getColor(id, null);
        }
        for (int id : values(R.drawable.class)) {
            assertNotNull(res.getResourceEntryName(id), res.getDrawable(id, null));
        }
    }

    @Test
    public void stylesReachTheirViewsAndWindows() {
        // The calculator button's text colour and label are compared with their resources, so the
        // style set in the layout must actually reach the inflated view.
        View cal2 = LayoutInflater.from(context).inflate(R.layout.cal2_main, null);
        Button digit = cal2.findViewById(R.id.cal2_digit7);
        assertEquals(res.getColor(R.color.cal2_button_text, null), digit.getCurrentTextColor());
        assertEquals(res.getString(R.string.cal2_digit7), digit.getText().toString());

        Resources.Theme theme = res.newTheme();
        // Applies the style to a fresh theme and reads windowIsFloating. The default passed to
        // getBoolean is false, so an unset attribute fails the check.
        theme.applyStyle(R.style.Theme_Password, true);
        TypedArray a = theme.obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating});
        assertTrue(a.getBoolean(0, false));
        // recycle hands the TypedArray back to the framework. It must not be read after this.
        a.recycle();
    }

    /** The first id that each layout declares, then the layouts that hold its ids: they run up to the next row's first. */
    private static final int[][] LAYOUTS = {
        {R.id.about_app, R.layout.about},
        {R.id.accdetlist_infobar, R.layout.accdetlist},
        {R.id.acceditor_name, R.layout.acceditor},
        {R.id.accmgnt_tabs, R.layout.accmgnt},
        {R.id.accmgnt_item_name, R.layout.accmgnt_item},
        {R.id.bookeditor_name, R.layout.bookeditor},
        {R.id.bookmgnt_list, R.layout.bookmgnt},
        {R.id.bookmgnt_item_working_book, R.layout.bookmgnt_item},
        {R.id.cal2_historyExpr, R.layout.cal2_history_item},
        {R.id.cal2_display, R.layout.cal2_main},
        {R.id.datamain_backup_db2sd, R.layout.datamain},
        {R.id.startAppBanner1, R.layout.desktop},
        {R.id.dt_item, R.layout.desktop_item},
        {R.id.deteditor_from, R.layout.deteditor},
        {R.id.detlist_toolbar, R.layout.detlist},
        {R.id.detlist_item_layout, R.layout.detlist_item1, R.layout.detlist_item2, R.layout.detlist_item3, R.layout.detlist_item4},
        {R.id.pdprot_text, R.layout.pdprotection},
        {R.id.report_balance_toolbar, R.layout.report_balance},
        {R.id.report_balance_layout, R.layout.report_balance_item},
        {R.id.search_from_date, R.layout.search},
        {R.id.simple_spdditem_display, R.layout.simple_spdd},
        {R.id.simple_spitem_display, R.layout.simple_spitem},
        {R.id.test_resetDataprovider, R.layout.test},
        {R.id.webview, R.layout.webview},
        {R.id.accdetlist_menu_edit},
    };

    @Test
    public void eachLayoutInflatesWithItsIds() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The loop stops before the last row, whose only job is to bound the row above it:
        // accdetlist_menu_edit marks where the webview layout's ids end.
        for (int i = 0; i + 1 < LAYOUTS.length; i++) {
            // k starts at 1 because column 0 holds the first id. A row with several layouts, like
            // the four detlist items, requires each of them to hold the same id range.
            for (int k = 1; k < LAYOUTS[i].length; k++) {
                View root = inflater.inflate(LAYOUTS[i][k], null);
                // Walks ids as consecutive integers, from this row's first id up to but not
                // including the next row's first. If about_app were 0x7f080000 and
                // accdetlist_infobar 0x7f080003, the about layout would need ids 0x7f080000
                // through 0x7f080002.
                for (int id = LAYOUTS[i][0]; id < LAYOUTS[i + 1][0]; id++) {
                    // The message names the layout and the id that could not be found.
                    assertNotNull(res.getResourceEntryName(LAYOUTS[i][k]) + ": " + res.getResourceEntryName(id), root.findViewById(id));
                }
            }
        }
    }

    /** Each menu, its first item id (the others follow it in number) and its items' titles. */
    private static final int[][] MENUS = {
        {R.menu.accdetlist_ctxmenu, R.id.accdetlist_menu_edit, R.string.cact_edit, R.string.cact_copy, R.string.cact_delete},
        {R.menu.accdetlist_optmenu, R.id.accdetlist_menu_new, R.string.cact_new},
        {R.menu.accmgnt_ctxmenu, R.id.accmgnt_menu_edit, R.string.cact_edit, R.string.cact_copy, R.string.cact_delete},
        {R.menu.accmgnt_optmenu, R.id.accmgnt_menu_new, R.string.cact_new},
        {R.menu.balance_ctxmenu, R.id.balance_menu_detlist, R.string.act_balance_detlist, R.string.act_balance_piechart,
            R.string.act_balance_yearly_timechart, R.string.act_balance_yearly_cumulative_timechart,
            R.string.act_balance_yearly_runchart},
        {R.menu.balance_optmenu, R.id.toggle_hierarchical_report, R.string.act_toggle_hierarchical_report},
        {R.menu.bookmgnt_ctxmenu, R.id.bookmgnt_menu_set_working, R.string.cat_set_working_book, R.string.cact_edit,
            R.string.cact_delete},
        {R.menu.bookmgnt_optmenu, R.id.bookmgnt_menu_new, R.string.cact_new},
        {R.menu.detlist_ctxmenu, R.id.detlist_menu_edit, R.string.cact_edit, R.string.cact_copy, R.string.cact_delete},
        {R.menu.detlist_optmenu, R.id.detlist_menu_new, R.string.cact_new},
    };

    @Test
    public void eachMenuInflatesWithItsItems() {
        for (int[] m : MENUS) {
            // PopupMenu needs an anchor view. A bare View is enough, because the menu is only
            // inflated and never shown.
            PopupMenu popup = new PopupMenu(context, new View(context));
            popup.inflate(m[0]);
            Menu menu = popup.getMenu();
            // Each row holds the menu id and the first item id, then one title per item, so the
            // item count is the length minus two. The accdetlist context row has five entries and
            // expects three items.
            assertEquals(m.length - 2, menu.size());
            for (int i = 0; i < menu.size(); i++) {
                // Item ids must climb by one in menu order: item i has id m[1] + i.
                assertEquals(m[1] + i, menu.getItem(i).getItemId());
                // Item i's title is the string at m[i + 2], after the two leading ids.
                assertEquals(res.getString(m[i + 2]), menu.getItem(i).getTitle().toString());
            }
        }
    }

    @Test
    public void settingsPutEachListDefault() {
        // Writes each preference's declared default from the prefs XML into the default
        // SharedPreferences, for keys that are not yet set.
        PreferenceManager.setDefaultValues(context, R.xml.prefs, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String[] keys = {"detlayout", "firstday_week", "csv_encoding"};
        int[] arrays = {R.array.prefs_detlayout_val, R.array.prefs_firstday_week_val, R.array.prefs_csv_encoding_val};
        for (int i = 0; i < keys.length; i++) {
            // A missing key reads as null, which no array contains. Each of these list preferences
            // therefore needs a default that is one of its own entry values.
            assertTrue(keys[i], Arrays.asList(res.getStringArray(arrays[i])).contains(prefs.getString(keys[i], null)));
        }
    }
}
