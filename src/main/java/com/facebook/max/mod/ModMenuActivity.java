/*
 * Builds a settings screen entirely in code and rebuilds it whenever the activity is created or
 * resumed, or the theme changes. Switch rows read and write booleans in the "facebookmax_mod"
 * preferences. Buttons open dialogs to enter a video link, browse the saved-download history kept
 * under "download_history", or pick the "mod_theme" value. A link shared in with ACTION_SEND is
 * passed to VideoSaver during rendering. Saved videos open through an ACTION_VIEW intent that
 * grants read access to their URI.
 */
package com.facebook.max.mod;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Keeps no view references between renders, because each render replaces the whole content view;
 * state that must survive lives in prefs.
 */
public final class ModMenuActivity extends android.app.Activity {
    /**
     * Assigned in onCreate before the first render, since toggle, theme and history all read or
     * write through it.
     */
    private SharedPreferences prefs;
    /**
     * prefs must be set before render, because each toggle reads its saved value. onResume also
     * renders, so a fresh launch builds the view tree twice.
     */
    @Override protected void onCreate(Bundle saved){super.onCreate(saved);prefs=getSharedPreferences("facebookmax_mod",MODE_PRIVATE);Telemetry.settingsOpened(this);render();}
    /**
     * Rebuilding here picks up preference changes made while paused. The ACTION_SEND check runs
     * again, but render already switched the intent's action to ACTION_MAIN, so a shared link is
     * not saved a second time.
     */
    @Override protected void onResume(){super.onResume();render();}
    /**
     * Promotions.pauseSettings runs before super.onPause, while the activity has not yet been
     * marked paused.
     */
    @Override protected void onPause(){Promotions.pauseSettings(this);super.onPause();}
    /**
     * The status and navigation bars take the background colour. A flag value of 0 clears the
     * light-bar flags in dark mode, so the bar icons stay readable on a dark background.
     */
    private void render(){LinearLayout root=new LinearLayout(this);root.setOrientation(LinearLayout.VERTICAL);int pad=ModStyle.dp(this,18);root.setPadding(pad,pad,pad,pad);root.setBackgroundColor(ModStyle.background(this));root.setLayoutDirection(I18n.rtl(this)?View.LAYOUT_DIRECTION_RTL:View.LAYOUT_DIRECTION_LTR);getWindow().setStatusBarColor(ModStyle.background(this));getWindow().setNavigationBarColor(ModStyle.background(this));getWindow().getDecorView().setSystemUiVisibility(ModStyle.dark(this)?0:View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        // Forced to left-to-right so the title stays at the start and the support link at the end
        // even when the root is right-to-left.
        LinearLayout headerRow=new LinearLayout(this);headerRow.setGravity(Gravity.CENTER_VERTICAL);headerRow.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // Width 0 with weight 1 gives the title whatever space the support link leaves. Autosizing
        // from 12 to 22 sp in 1 sp steps shrinks the single line instead of wrapping it.
        TextView title=new TextView(this);title.setText("FacebookMax");title.setTextColor(ModStyle.text(this));title.setMaxLines(1);title.setHorizontallyScrolling(false);title.setGravity(Gravity.CENTER_VERTICAL);title.setAutoSizeTextTypeUniformWithConfiguration(12,22,1,TypedValue.COMPLEX_UNIT_SP);headerRow.addView(title,new LinearLayout.LayoutParams(0,ModStyle.dp(this,48),1f));
        // The tag lets the link be located with findViewWithTag. The 126 dp maximum width keeps a
        // long translation from squeezing out the title. The text colour depends on whether dark
        // mode is on.
        TextView support=new TextView(this);support.setTag("facebookmax_support");support.setText(I18n.t(this,"support"));support.setTextSize(14f);support.setTextColor(ModStyle.dark(this)?-4730113:-14393414);support.setGravity(Gravity.CENTER);support.setMinHeight(ModStyle.dp(this,48));support.setMaxWidth(ModStyle.dp(this,126));support.setPadding(ModStyle.dp(this,10),ModStyle.dp(this,8),0,ModStyle.dp(this,8));support.setClickable(true);support.setFocusable(true);support.setOnClickListener(v->UpdatePrompt.openSupport(this));headerRow.addView(support,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));root.addView(headerRow,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // The content description adds the check-updates label, so a screen reader announces what
        // tapping does. Promotions.settings receives root after the subtitle, so anything it adds
        // sits between the subtitle and the switches.
        TextView subtitle=new TextView(this);subtitle.setText("583.248 \u00b7 "+I18n.t(this,"build_number")+"475614383");subtitle.setTextSize(14f);subtitle.setTextColor(ModStyle.text(this));subtitle.setPadding(0,0,0,pad);subtitle.setContentDescription(subtitle.getText()+" \u00b7 "+I18n.t(this,"check_updates"));subtitle.setClickable(true);subtitle.setFocusable(true);subtitle.setOnClickListener(v->Telemetry.checkUpdates(this));root.addView(subtitle);Promotions.settings(this,root);
        // Each call takes a label, a preference key and the value used while the key is absent.
        // Only keep_position and patch_008_video_download start switched on.
        toggle(root,I18n.t(this,"position"),"keep_position",true);toggle(root,I18n.t(this,"suggestions"),"hide_suggestions",false);toggle(root,I18n.t(this,"groups"),"hide_groups",false);toggle(root,I18n.t(this,"stories"),"hide_stories",false);toggle(root,I18n.t(this,"download_button"),"patch_008_video_download",true);
        // Refresh closes the menu only when FeedHooks.refreshNow returns true; otherwise a toast
        // asks the user to open the feed. Back first starts the package's own launch intent when
        // this activity is the task root, so finishing does not leave the app. If no launch intent
        // exists, it just finishes.
        button(root,I18n.t(this,"refresh"),v->{if(FeedHooks.refreshNow())finish();else Toast.makeText(this,I18n.t(this,"open_feed"),Toast.LENGTH_LONG).show();});button(root,I18n.t(this,"download_link"),v->downloadDialog());button(root,I18n.t(this,"saved"),v->history());button(root,I18n.t(this,"theme"),v->theme());button(root,I18n.t(this,"fb_theme"),v->ModRuntime.openFacebookDarkModeSettings(this));button(root,I18n.t(this,"back"),v->{if(isTaskRoot()){Intent home=getPackageManager().getLaunchIntentForPackage(getPackageName());if(home!=null)startActivity(home);}finish();});
        // A shared link is saved once, then the intent is reset so later renders don't repeat it
        ScrollView scroll=new ScrollView(this);scroll.setFillViewport(true);scroll.addView(root);setContentView(scroll);Intent intent=getIntent();if(intent!=null&&Intent.ACTION_SEND.equals(intent.getAction())){String link=intent.getStringExtra(Intent.EXTRA_TEXT);intent.setAction(Intent.ACTION_MAIN);if(link!=null)VideoSaver.save(this,link);}}
    /**
     * setChecked runs before the listener is attached, so the initial state writes nothing.
     * Turning keep_position off also calls PositionKeeper.forget; turning it on does nothing
     * extra. ColorStateList uses the first matching state, so the checked entry must come before
     * the empty fallback.
     */
    private void toggle(LinearLayout root,String label,String key,boolean def){Switch toggle=new Switch(this);toggle.setText(label);toggle.setTextSize(16f);toggle.setTextColor(ModStyle.text(this));toggle.setChecked(prefs.getBoolean(key,def));toggle.setPadding(0,ModStyle.dp(this,14),0,ModStyle.dp(this,14));toggle.setThumbTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked},new int[0]},new int[]{-14453535,ModStyle.dark(this)?-4471600:-10194557}));toggle.setTrackTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked},new int[0]},new int[]{-7882764,ModStyle.dark(this)?-12037533:-3945772}));toggle.setOnCheckedChangeListener((view,checked)->{prefs.edit().putBoolean(key,checked).apply();if("keep_position".equals(key)&&!checked)PositionKeeper.forget();});root.addView(toggle,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));}
    /**
     * The icon is chosen by comparing the label with the translations of six keys, and the keys
     * and icons arrays must stay in the same order. For example, the "saved" text matches index 2
     * and gets ic_menu_gallery. A label that matches no key gets no icon. mutate keeps the tint
     * off other users of the same drawable. The relative call puts the icon on the start side,
     * which flips under RTL.
     */
    private void button(LinearLayout root,String label,View.OnClickListener click){Button button=new Button(this);button.setText(label);ModStyle.button(button);String[] keys={"refresh","download_link","saved","theme","fb_theme","back"};int[] icons={android.R.drawable.ic_menu_rotate,android.R.drawable.ic_menu_save,android.R.drawable.ic_menu_gallery,android.R.drawable.ic_menu_preferences,android.R.drawable.ic_menu_view,android.R.drawable.ic_media_previous};for(int i=0;i<keys.length;i++)if(label.equals(I18n.t(this,keys[i]))){Drawable icon=getDrawable(icons[i]).mutate();icon.setTint(ModStyle.text(this));int size=ModStyle.dp(this,20);icon.setBounds(0,0,size,size);button.setCompoundDrawablesRelative(icon,null,null,null);button.setCompoundDrawablePadding(ModStyle.dp(this,10));break;}button.setOnClickListener(click);LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);params.topMargin=ModStyle.dp(this,10);root.addView(button,params);}
    /**
     * A stored "dark" maps to index 2 and "light" to 1. Anything else, including a missing value,
     * maps to 0 (auto). labels and values share indices. Choosing an option saves it, dismisses
     * the dialog and re-renders, so the new colours apply at once.
     */
    private void theme(){String[] labels={I18n.t(this,"auto"),I18n.t(this,"light"),I18n.t(this,"dark")};String[] values={"auto","light","dark"};String current=prefs.getString("mod_theme","auto");int selected="dark".equals(current)?2:"light".equals(current)?1:0;new AlertDialog.Builder(this,ModStyle.dark(this)?android.R.style.Theme_Material_Dialog_Alert:android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(I18n.t(this,"theme")).setSingleChoiceItems(labels,selected,(dialog,i)->{prefs.edit().putString("mod_theme",values[i]).apply();dialog.dismiss();render();}).setNegativeButton(I18n.t(this,"close"),null).show();}
    /**
     * The text is trimmed before VideoSaver.save, and an empty string is still passed on. The
     * dialog style follows the current dark setting.
     */
    private void downloadDialog(){final EditText input=new EditText(this);input.setSingleLine();input.setInputType(android.text.InputType.TYPE_CLASS_TEXT|android.text.InputType.TYPE_TEXT_VARIATION_URI);input.setHint(I18n.t(this,"url_hint"));input.setHintTextColor(ModStyle.dark(this)?-4405806:-11312781);input.setTextColor(ModStyle.text(this));input.setBackgroundColor(ModStyle.surface(this));new AlertDialog.Builder(this,ModStyle.dark(this)?android.R.style.Theme_Material_Dialog_Alert:android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(I18n.t(this,"download_video")).setView(input).setNegativeButton(I18n.t(this,"cancel"),null).setPositiveButton(I18n.t(this,"download"),(d,w)->VideoSaver.save(this,input.getText().toString().trim())).show();}
    /**
     * When the list is empty, a message replaces it and the window keeps its default size.
     * Otherwise the window is set to 75% of screen height, for example 1800 px on a 2400 px
     * screen. getView ignores the recycled view and builds a new row each time. A row shows its
     * title, or its name when the title is empty; the title gets two lines and the name one. The
     * title opens the original only when entry.original is non-empty. A savedAt of 0 or less
     * leaves the date blank. Clear removes the whole key.
     */
    private void history(){final List<DownloadHistory.Entry> entries=DownloadHistory.entries(prefs.getStringSet("download_history",new LinkedHashSet<>()));AlertDialog.Builder builder=new AlertDialog.Builder(this,ModStyle.dark(this)?android.R.style.Theme_Material_Dialog_Alert:android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(I18n.t(this,"saved"));if(entries.isEmpty())builder.setMessage(I18n.t(this,"empty"));else{ListView list=new ListView(this);ModStyle.direction(list);list.setBackgroundColor(ModStyle.surface(this));list.setDividerHeight(ModStyle.dp(this,1));final DateFormat dateFormat=DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT,Locale.forLanguageTag(I18n.tag(this)));list.setAdapter(new BaseAdapter(){public int getCount(){return entries.size();}public Object getItem(int i){return entries.get(i);}public long getItemId(int i){return i;}public View getView(int i,View old,ViewGroup parent){final DownloadHistory.Entry entry=entries.get(i);int padding=ModStyle.dp(ModMenuActivity.this,10);int actionSize=ModStyle.dp(ModMenuActivity.this,48);LinearLayout row=new LinearLayout(ModMenuActivity.this);row.setOrientation(LinearLayout.HORIZONTAL);row.setGravity(Gravity.CENTER_VERTICAL);row.setPadding(padding,padding,padding,padding);ImageButton open=HistoryIcons.button(ModMenuActivity.this,false,I18n.t(ModMenuActivity.this,"open_video")+": "+(entry.title.isEmpty()?entry.name:entry.title));open.setOnClickListener(v->openSavedVideo(entry));row.addView(open,new LinearLayout.LayoutParams(actionSize,actionSize));LinearLayout text=new LinearLayout(ModMenuActivity.this);text.setOrientation(LinearLayout.VERTICAL);LinearLayout.LayoutParams textParams=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1f);textParams.setMarginStart(padding);row.addView(text,textParams);TextView videoTitle=new TextView(ModMenuActivity.this);videoTitle.setText(entry.title.isEmpty()?entry.name:entry.title);videoTitle.setTextSize(15f);videoTitle.setTypeface(Typeface.DEFAULT,Typeface.BOLD);videoTitle.setMaxLines(entry.title.isEmpty()?1:2);videoTitle.setEllipsize(TextUtils.TruncateAt.END);videoTitle.setTextColor(ModStyle.text(ModMenuActivity.this));if(!entry.original.isEmpty()){videoTitle.setContentDescription(I18n.t(ModMenuActivity.this,"open_original")+": "+videoTitle.getText());videoTitle.setOnClickListener(v->SavedVideoActions.openOriginal(ModMenuActivity.this,entry));}text.addView(videoTitle);TextView date=new TextView(ModMenuActivity.this);date.setText(entry.savedAt>0?dateFormat.format(new Date(entry.savedAt)):"");date.setTextSize(11f);date.setTextColor(ModStyle.dark(ModMenuActivity.this)?-4866099:-10918023);date.setPadding(0,ModStyle.dp(ModMenuActivity.this,3),0,ModStyle.dp(ModMenuActivity.this,2));text.addView(date);TextView path=new TextView(ModMenuActivity.this);path.setText(entry.name);path.setTextSize(11f);path.setMaxLines(1);path.setEllipsize(TextUtils.TruncateAt.MIDDLE);path.setTextColor(ModStyle.dark(ModMenuActivity.this)?-4730113:-14393414);path.setContentDescription("Movies/FacebookMax/"+entry.name);path.setOnClickListener(v->openSavedVideo(entry));text.addView(path);ImageButton share=HistoryIcons.button(ModMenuActivity.this,true,I18n.t(ModMenuActivity.this,"share_video")+": "+(entry.title.isEmpty()?entry.name:entry.title));share.setOnClickListener(v->SavedVideoActions.share(ModMenuActivity.this,entry));row.addView(share,new LinearLayout.LayoutParams(actionSize,actionSize));return row;}});builder.setView(list);}AlertDialog dialog=builder.setNeutralButton(I18n.t(this,"clear"),(d,w)->prefs.edit().remove("download_history").apply()).setPositiveButton(I18n.t(this,"close"),null).create();dialog.show();if(!entries.isEmpty())dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,(int)(getResources().getDisplayMetrics().heightPixels*.75f));}
    /**
     * The MIME type is fixed to video/mp4. The ClipData and the read-grant flag let the receiving
     * player read a content URI. Any RuntimeException, including ActivityNotFoundException when no
     * app handles the intent, shows a toast instead of crashing.
     */
    private void openSavedVideo(DownloadHistory.Entry entry){try{android.net.Uri uri=android.net.Uri.parse(entry.uri);Intent intent=new Intent(Intent.ACTION_VIEW);intent.setDataAndType(uri,"video/mp4");intent.setClipData(android.content.ClipData.newRawUri(entry.name,uri));intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);startActivity(intent);Log.i("FacebookMax","local saved-video player opened");}catch(RuntimeException incompatible){Toast.makeText(this,I18n.t(this,"no_player"),Toast.LENGTH_LONG).show();}}
}
