/*
 * Saves the largest registered feed store to a per-account file and loads it back into empty
 * stores, so a feed can reappear after a restart. save() picks the store with the most rows,
 * serializes its edges on a single worker thread, and commits the file only if forget() has not
 * bumped the generation in the meantime. Restoring needs both a Context and the serializer passed
 * to serializer(). Stores can register before or after the serializer arrives; whichever comes
 * second triggers the restore. preserveBeforeClear() separately vetoes clears of a non-empty home
 * feed unless the reason is on its manual list.
 */
package com.facebook.max.mod;

import android.content.Context;
import android.util.AtomicFile;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FeedCache {
    /**
     * Cap on the summed serialized bytes of one checkpoint. It is 64 MiB, and a single unit may be
     * at most 10,000,000 bytes.
     */
    private static final long MAX_BYTES = 64L*1024L*1024L;
    private static final CountDownLatch serializerReady = new CountDownLatch(1);
    private static volatile Object serializer;
    /**
     * Bumped by forget(). A queued write compares it with its captured value and drops itself if
     * they differ.
     */
    private static volatile int generation;
    /**
     * The viewer id and row count of the last committed checkpoint. A repeat save with the same
     * pair is skipped; -1 means none.
     */
    private static volatile int savedCount=-1;
    private static volatile String restoredPosition, savedPosition;
    private static Context context;
    /**
     * Allows only one capture or write at a time, whether it is being captured or waiting on the
     * worker.
     */
    private static final AtomicBoolean saving = new AtomicBoolean();
    private static final Set<Object> restored = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    private static final Set<Object> stores = Collections.newSetFromMap(new WeakHashMap<>());
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static String restoredPosition() { return restoredPosition; }
    public static Object csrInput(Object timeline,Object variables){
        return FeedMediaCache.remember(timeline,variables);
    }
    /**
     * True when the value's A02 field equals the static A0g field of that value's own class. A
     * null field or any reflection failure yields false.
     */
    private static boolean home(Object feed){try{Object page=feed.getClass().getField("A02").get(feed);return page.equals(page.getClass().getField("A0g").get(null));}catch(Exception ignored){return false;}}

    // True means the loader must not clear its existing data.
    public static boolean preserveBeforeClear(Object clear, Object feed){
        // Returns false, and so allows the clear, when position keeping is off, the store is not
        // home, it has zero rows, or reflection fails. For example, reason "user_pull_to_refresh"
        // is allowed within 15 s of a manual refresh and blocked afterwards.
        if(!FeedHooks.keepPosition()||!home(feed))return false;
        try{ if(((Integer)feed.getClass().getMethod("A06").invoke(feed)).intValue()==0)return false;
            String reason=String.valueOf(clear.getClass().getField("stringValue").get(clear));
            boolean manual=FeedHooks.allowManualClear(reason)||"destroy".equals(reason)||"tear_down".equals(reason)||
                "dialtone_clear_cache".equals(reason)||"internal_tool_force_refresh".equals(reason);
            if(manual)return false;
            FeedHooks.blockedRefreshes.incrementAndGet();
            Log.i("FacebookMax","feed clear blocked reason="+reason);
            return true;
        }catch(Exception ignored){return false;}}
    public static void context(Context value){context=value;}
    /**
     * A store registered after the serializer exists is restored at once; otherwise serializer()
     * restores every registered store later. Both restore under the stores lock, and restoreStore
     * skips stores that already have rows, so a second call adds nothing.
     */
    public static void store(Object value){ if(!home(value))return; synchronized(stores){stores.add(value); Log.i("FacebookMax","feed store registered"); if(serializer!=null)restoreStore(value);} }
    /**
     * The field is set before the loop so that a concurrent store() which takes the lock
     * afterwards sees it and restores by itself.
     */
    public static void serializer(Object value){
        serializer=value;serializerReady.countDown();Log.i("FacebookMax","native tree serializer available");
        synchronized(stores){
            for(Object feed:stores)restoreStore(feed);
        }
    }

    /**
     * The account id must be decimal with no leading zero, so "0123" or null throws. The id
     * becomes 64 hex chars of SHA-256, and the source value's hashCode in hex keeps different feed
     * sources in separate files.
     */
    private static File file(Context c,Object feedUnits) throws Exception{
        Object credentials=feedUnits.getClass().getField("A03").get(feedUnits);
        String userId=(String)credentials.getClass().getField("A02").get(credentials);
        if(userId==null||!userId.matches("[1-9][0-9]*"))throw new IllegalStateException("No active account for feed cache");
        byte[]hash=MessageDigest.getInstance("SHA-256").digest(userId.getBytes(StandardCharsets.UTF_8));
        StringBuilder user=new StringBuilder();for(byte part:hash)user.append(String.format(Locale.ROOT,"%02x",part&0xff));
        String source=String.valueOf(feedUnits.getClass().getField("A02").get(feedUnits));
        String mode=Integer.toHexString(source.hashCode());
        return new File(c.getFilesDir(),"facebookmax-feed583-"+user+"-"+mode+".bin");
    }
    /**
     * Runs under the class lock that also guards the worker's commit, so a write either commits
     * before this or sees the new generation and discards. The deletion is queued on the same
     * single worker, so it runs after any already-queued write.
     */
    public static synchronized void forget(){ generation++; restoredPosition=null;savedPosition=null;savedCount=-1; restored.clear(); FeedMediaCache.forget(); if(context!=null)worker.execute(()->{ File[] files=context.getFilesDir().listFiles(); if(files==null)return; for(File old:files) if(old.getName().startsWith("facebookmax-feed583-")||old.getName().startsWith("facebookmax-csr583-")) new AtomicFile(old).delete(); }); }

    public static void save(Context c,Object pageFeedDataLoader){ save(c,pageFeedDataLoader,null); }

    public static void save(Context c,Object pageFeedDataLoader,String viewerId){
        if(serializer==null||!FeedHooks.keepPosition()||!saving.compareAndSet(false,true))return;
        // Once the write is queued, the worker clears the flag.
        boolean queued=false;
        try{
            Object loader=null;
            int storeCount=0;
            // Keeps the first store with the strictly highest row count. If every store is empty,
            // loader stays null and nothing is saved.
            synchronized(stores){
                for(Object candidate:stores){
                    int rows=((Integer)candidate.getClass().getMethod("A06").invoke(candidate)).intValue();
                    if(rows>storeCount){loader=candidate;storeCount=rows;}
                }
            }
            if(loader==null)return; int n=((Integer)loader.getClass().getMethod("A06").invoke(loader)).intValue();
            // For example, after a commit with viewer "abc" and 40 rows, save(c, x, "abc") with 40
            // rows returns early, while 41 rows writes again. A null viewer never matches.
            if(n>20000||(viewerId!=null&&viewerId.equals(savedPosition)&&n==savedCount))return;
            ArrayList<Object> units=new ArrayList<>();
            // Only items whose class is exactly the feed-unit edge are kept. Other rows are
            // skipped, so the written count can be smaller than n.
            for(int i=0;i<n;i++){Object edge=loader.getClass().getMethod("A0A",int.class).invoke(loader,i);if(edge!=null&&edge.getClass().getName().equals("com.facebook.graphql.model.GraphQLFeedUnitEdge"))units.add(edge);}
            // The generation is captured here, on the caller's thread, so a forget() that happens
            // before the worker runs cancels this write.
            if(units.isEmpty())return; AtomicFile store=new AtomicFile(file(c,loader)); Object saver=serializer; int run=generation;
            FeedMediaCache.owner(c,store.getBaseFile(),saver); FeedMediaCache.save();
            String cursor=viewerId==null?"":viewerId;
            // Layout: int 573, unit count, UTF cursor, then for each unit its type tag, its byte
            // length and its bytes. Exceeding either size cap throws, failWrite discards the
            // partial file and the previous checkpoint stays. savedCount records n, the store's
            // row count, not the written count.
            worker.execute(()->{FileOutputStream output=null;try{ if(run!=generation)return; output=store.startWrite(); DataOutputStream out=new DataOutputStream(output); out.writeInt(573); out.writeInt(units.size()); out.writeUTF(cursor); Class<?> treeType=Class.forName("com.facebook.graphservice.interfaces.Tree"); Method serialize=saver.getClass().getMethod("serializeTreeToByteBuffer",treeType); long bytes=0; for(Object unit:units){ Object tree=Boolean.TRUE.equals(unit.getClass().getMethod("isValidGraphServicesJNIModel").invoke(unit))?unit:unit.getClass().getMethod("asTree_DO_NOT_USE").invoke(unit); ByteBuffer buffer=(ByteBuffer)serialize.invoke(saver,tree); int size=buffer.remaining(); bytes+=size; if(size>10_000_000||bytes>MAX_BYTES)throw new IOException("Feed checkpoint too large"); byte[] data=new byte[size]; buffer.get(data); out.writeInt(((Integer)unit.getClass().getMethod("getTypeTag").invoke(unit)).intValue()); out.writeInt(size); out.write(data); } out.flush(); synchronized(FeedCache.class){ if(run!=generation){store.failWrite(output);return;} store.finishWrite(output); savedPosition=cursor; savedCount=n;} Log.i("FacebookMax","feed checkpoint saved rows="+units.size()+" position="+(!cursor.isEmpty()));}catch(Exception e){ if(output!=null)store.failWrite(output); Log.w("FacebookMax","feed snapshot failed "+e.getClass().getSimpleName()+" cause="+e.getCause());} finally{saving.set(false);} });
            // This is set only after execute returns, so if queuing throws, the finally clears the
            // flag instead of the worker.
            queued=true;
        }catch(Exception e){Log.w("FacebookMax","feed capture failed "+e.getClass().getSimpleName());} finally{if(!queued)saving.set(false);} }

    public static boolean restore(Object pageFeedDataLoader){ return false; }
    /**
     * Fills only a store that has no rows. The size limit leaves 200,000 bytes above MAX_BYTES for
     * the header and per-unit fields.
     */
    private static boolean restoreStore(Object feedUnits){
        if(serializer==null||context==null||!FeedHooks.keepPosition())return false;
        try{
            int rows=((Integer)feedUnits.getClass().getMethod("A06").invoke(feedUnits)).intValue();
            if(rows>0)return false;
            Context c=context; AtomicFile store=new AtomicFile(file(c,feedUnits));
            FeedMediaCache.owner(c,store.getBaseFile(),serializer);
            if(!store.getBaseFile().exists()||store.getBaseFile().length()>MAX_BYTES+200_000L)return false;
            ArrayList<Object> units=new ArrayList<>(); Class<?> unitType=Class.forName("com.facebook.graphql.model.GraphQLFeedUnitEdge");
            Method deserialize=serializer.getClass().getMethod("deserializeTreeFromByteBuffer",ByteBuffer.class,Class.class,int.class);
            String cursor=null;
            try(DataInputStream in=new DataInputStream(store.openRead())){
                // Accepts tags 572 and 573, and only 573 has a cursor. A 572 file therefore leaves
                // restoredPosition null, and a count outside 1..20000 aborts.
                int version=in.readInt(); if(version!=572&&version!=573)return false; int n=in.readInt(); if(n<1||n>20000)return false;
                if(version==573)cursor=in.readUTF();
                // The direct buffer is flipped so it is positioned for reading from the start. Any
                // bad size or short read aborts before anything is added.
                for(int i=0;i<n;i++){ int type=in.readInt(); int size=in.readInt(); if(size<1||size>10_000_000)return false; byte[] data=new byte[size]; in.readFully(data); units.add(deserialize.invoke(serializer,ByteBuffer.allocateDirect(size).put(data).flip(),unitType,type)); }
            }
            // Units are added only after the whole file has been decoded, in file order, so a
            // damaged file adds nothing.
            Method add=feedUnits.getClass().getMethod("A0J",unitType); for(Object unit:units)add.invoke(feedUnits,unit);
            restoredPosition=cursor; restored.add(feedUnits); Log.i("FacebookMax","feed snapshot restored rows="+units.size()+" position="+(cursor!=null&&!cursor.isEmpty())); return true;
        }catch(Exception e){Log.w("FacebookMax","feed restore failed "+e.getClass().getSimpleName());return false;}
    }
}
