/*
 * Finds the home tab's wordmark navigation bar and its clickable logo, and turns a tap on it into
 * a feed refresh, scrolling to the start when FeedHooks accepts. attach keeps a State per
 * activity, sets a click listener on the logo and overlays a transparent click target in the same
 * FrameLayout. touch separately tracks raw events that start inside the logo's screen rect. The
 * listeners and touch all go through request, which is throttled.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.WeakHashMap;

/** Taps on the home feed's Facebook wordmark request a manual feed refresh. */
public final class HeaderRefresh {
  /**
   * Minimum gap in ms between two accepted refresh requests.
   */
  private static final long FAST=1500L;
  private static final String HIT_TARGET_TAG="facebookmax_wordmark_refresh_hit";
  /**
   * Weak keys so closed activities are not kept alive by their State.
   */
  private static final WeakHashMap<Activity,State> states=new WeakHashMap<>();
  private HeaderRefresh(){}
  /**
   * True only for the main tab activity, outside fullscreen, when the current tab's field equals
   * the constant below; any reflection failure counts as not home.
   */
  private static boolean home(Activity activity){
    if(!activity.getClass().getName().equals("com.facebook.katana.activity.FbMainTabActivity")||BackNavigation.fullscreen(activity))return false;
    try{
      Object tag=activity.getClass().getMethod("getCurrentTab").invoke(activity);
      return tag!=null&&Class.forName("com.facebook.navigation.tabbar.state.model.TabTag").getField("A03").getLong(tag)==4748854339L;
    }catch(Exception|LinkageError ignored){return false;}
  }
  public static void attach(Activity activity){
    if(!home(activity))return;
    // The bar is searched to depth 35 from the decor view and the logo to depth 12 inside it; if
    // either is missing nothing is attached.
    View bar=findBar(activity.getWindow().getDecorView(),0),logo=bar==null?null:findLogo(bar,0);if(logo==null)return;
    State state=states.get(activity);if(state==null){state=new State();states.put(activity,state);}
    state.logo=new WeakReference<>(logo);
    WeakReference<Activity> reference=new WeakReference<>(activity);
    State bound=state;
    // Listeners hold the activity weakly so the views don't retain it.
    logo.setOnClickListener(view->{Activity current=reference.get();if(current!=null)request(current,bound);});
    installHitTarget(activity,logo,state,reference);
  }

  /**
   * Needs a laid-out logo (non-zero size) in a FrameLayout. A child already carrying the tag is
   * reused, so repeated attach calls don't stack overlays. A new target matches the logo's size
   * and offset and sits just above it in z-order.
   */
  private static void installHitTarget(Activity activity,View logo,State state,WeakReference<Activity> reference){
    if(!(logo.getParent() instanceof FrameLayout)||logo.getWidth()<=0||logo.getHeight()<=0)return;
    FrameLayout parent=(FrameLayout)logo.getParent();
    View existing=state.hitTarget.get();
    if(existing!=null&&existing.getParent()==parent)return;
    existing=null;
    for(int index=0;index<parent.getChildCount();index++){
      View child=parent.getChildAt(index);
      if(HIT_TARGET_TAG.equals(child.getTag())){existing=child;break;}
    }
    if(existing==null){
      existing=new View(activity);
      existing.setTag(HIT_TARGET_TAG);
      existing.setClickable(true);
      existing.setFocusable(false);
      existing.setBackgroundColor(Color.TRANSPARENT);
      existing.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
      FrameLayout.LayoutParams layout=new FrameLayout.LayoutParams(logo.getWidth(),logo.getHeight(),Gravity.TOP|Gravity.LEFT);
      layout.leftMargin=logo.getLeft();
      layout.topMargin=logo.getTop();
      parent.addView(existing,parent.indexOfChild(logo)+1,layout);
    }
    state.hitTarget=new WeakReference<>(existing);
    existing.setOnClickListener(view->{Activity current=reference.get();if(current!=null)request(current,state);});
  }
  private static void request(Activity activity,State state){
    if(activity.isFinishing()||activity.isDestroyed()||!home(activity))return;
    long now=SystemClock.elapsedRealtime();
    // last==0 means no request yet; e.g. last 10000 and now 11200 gives 1200 < 1500, so the tap is
    // ignored.
    if(state.last!=0&&now-state.last<FAST)return;
    state.last=now;
    boolean accepted=FeedHooks.refreshNow();
    if(accepted)PositionKeeper.scrollToStart(activity);
    Log.i("FacebookMax","Home wordmark manual refresh requested="+accepted);
    // A refused refresh shows the localized "open_feed" toast.
    if(!accepted)Toast.makeText(activity,I18n.t(activity,"open_feed"),Toast.LENGTH_SHORT).show();
  }
  /**
   * Returns true while it consumes the gesture. Only a DOWN inside the logo starts tracking, and
   * all later events are consumed until UP or CANCEL.
   */
  public static boolean touch(Activity activity,MotionEvent event){
    State state=states.get(activity);if(state==null)return false;
    View logo=state.logo.get();
    int action=event.getActionMasked();
    if(action==MotionEvent.ACTION_DOWN){
      state.tracking=state.moved=false;
      if(logo==null||!home(activity)||!logo.getGlobalVisibleRect(state.hit))return false;
      // getGlobalVisibleRect is relative to the window, so it is shifted by the decor view's
      // screen position to compare with raw screen coordinates.
      int[] root=new int[2];activity.getWindow().getDecorView().getLocationOnScreen(root);state.hit.offset(root[0],root[1]);
      if(!state.hit.contains((int)event.getRawX(),(int)event.getRawY()))return false;
      Log.i("FacebookMax","Home header touch received source="+event.getSource());
      state.x=event.getRawX();state.y=event.getRawY();state.tracking=true;logo.setPressed(true);return true;
    }
    if(!state.tracking)return false;
    if(action==MotionEvent.ACTION_MOVE){
      int slop=ViewConfiguration.get(activity).getScaledTouchSlop();
      // Movement beyond the system touch slop turns the gesture into a scroll, not a tap.
      if(Math.abs(event.getRawX()-state.x)>slop||Math.abs(event.getRawY()-state.y)>slop)state.moved=true;
    }
    // A second finger also cancels the tap.
    if(action==MotionEvent.ACTION_POINTER_DOWN)state.moved=true;
    if(action==MotionEvent.ACTION_UP||action==MotionEvent.ACTION_CANCEL){
      state.tracking=false;if(logo!=null)logo.setPressed(false);
      // Fires only on UP, not CANCEL, without movement and still inside the rect from DOWN.
      if(action==MotionEvent.ACTION_UP&&!state.moved&&state.hit.contains((int)event.getRawX(),(int)event.getRawY()))request(activity,state);
    }
    return true;
  }
  private static View findBar(View root,int depth){
    if(depth>35||!root.isShown())return null;
    if(root.getClass().getName().equals("com.facebook.navigation.navbar.legacy.search.WordmarkNavigationBar"))return root;
    if(root instanceof ViewGroup)for(int i=0;i<((ViewGroup)root).getChildCount();i++){View found=findBar(((ViewGroup)root).getChildAt(i),depth+1);if(found!=null)return found;}
    return null;
  }
  private static View findLogo(View view,int depth){
    // Returns the first clickable view whose lowercase description contains the checked name but
    // not "facebookmax", or whose trimmed text equals that name ignoring case.
    if(depth>12||!view.isShown())return null;String description=String.valueOf(view.getContentDescription()).toLowerCase(Locale.ROOT);
    String text=view instanceof TextView?((TextView)view).getText().toString().trim():"";
    if(view.isClickable()&&!description.contains("facebookmax")&&(description.contains("facebook")||text.equalsIgnoreCase("facebook")))return view;
    if(view instanceof ViewGroup)for(int i=0;i<((ViewGroup)view).getChildCount();i++){View found=findLogo(((ViewGroup)view).getChildAt(i),depth+1);if(found!=null)return found;}return null;
  }
  /**
   * hit holds the logo's screen rect from the last DOWN, x and y the DOWN position, and last the
   * time of the last accepted request.
   */
  private static final class State{
    WeakReference<View> logo=new WeakReference<>(null);
    WeakReference<View> hitTarget=new WeakReference<>(null);
    final Rect hit=new Rect();
    float x,y;
    long last;
    boolean tracking,moved;
  }
}
