/*
 * Keeps the latest tree items seen in each store, grouped by the class name of the store's key
 * extractor, and persists them to a snapshot file so a later session can refill the stores.
 * remember captures items passing through a store into live and calls save. save writes a copy of
 * live on the single worker thread through AtomicFile. restore reads the file on that same worker,
 * then posts to the main looper to merge groups into live and append any missing items to the
 * store. owner sets the file, serializer and context; when the target file changes it bumps
 * generation and clears all state, so pending writes and restores drop their results.
 */
package com.facebook.max.mod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AtomicFile;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FeedMediaCache {
  /**
   * AGE is 12 hours in ms (12*3600*1000) and FUTURE is one minute; restore rejects snapshots older
   * than AGE or stamped more than FUTURE ahead. ITEMS caps each group on both capture and read,
   * and SIZE caps each serialized tree.
   */
  private static final int GROUPS=30,ITEMS=100,SIZE=10000000,CHECK=572,AGE=43200000,FUTURE=60000;
  private static final String PREFIX="facebookmax-csr583-";
  /**
   * Weak keys let stores be collected; restored marks stores already handed to restore in the
   * current generation so each is read at most once.
   */
  private static final WeakHashMap<Object,Boolean> stores=new WeakHashMap<>(),restored=new WeakHashMap<>();
  /**
   * Group key to its latest trees, in insertion order; this is what save writes.
   */
  private static final LinkedHashMap<String,List<Object>> live=new LinkedHashMap<>();
  /**
   * A single thread runs every write and read one after another, so a restore never sees a
   * half-written file from this process.
   */
  private static final ExecutorService worker=Executors.newSingleThreadExecutor();
  /**
   * Set on the main thread while restore appends into a store, so any remember call made during
   * that append returns at once instead of recapturing the restored items.
   */
  private static final ThreadLocal<Boolean> applying=new ThreadLocal<>();
  private static Context context;
  private static File file;
  private static Object serializer;
  /**
   * revision rises on every change to live, and savedRevision is the revision last committed, with
   * -1 forcing the next write. generation invalidates in-flight work, and saving allows one write
   * at a time.
   */
  private static long revision;
  private static long savedRevision=-1;
  private static int generation;
  private static boolean saving;
  private FeedMediaCache() {}
  /** StatefulUICollection's member name, or ItemCache's for a store without a primaryKeyExtractor field. */
  private static String name(Object store,String collection,String cache){try{store.getClass().getField("primaryKeyExtractor");return collection;}catch(NoSuchFieldException e){return cache;}}
  /**
   * Stores whose extractors share a class share one group, so their captures overwrite each other.
   */
  private static String key(Object store)throws Exception{return store.getClass().getField(name(store,"primaryKeyExtractor","keyExtractor")).get(store).getClass().getName();}
  /**
   * restore returns early until owner has set serializer and file, which is why owner replays
   * restore for every registered store.
   */
  public static void store(Object store){synchronized(FeedMediaCache.class){stores.put(store,Boolean.TRUE);}restore(store);}
  public static void owner(Context app,File source,Object treeSerializer){
    List<Object> values;
    synchronized(FeedMediaCache.class){
      // The snapshot sits in the app files dir under the source name with its prefix swapped, e.g.
      // "facebookmax-feed583-a" becomes "facebookmax-csr583-a".
      File target=new File(app.getFilesDir(),source.getName().replace("facebookmax-feed583-",PREFIX));
      // Switching files drops everything: the generation bump makes queued saves and restores
      // discard their results, and savedRevision -1 forces the next save.
      if(file!=null&&!file.equals(target)){generation++;savedRevision=-1;stores.clear();restored.clear();live.clear();}
      context=app;
      file=target;
      serializer=treeSerializer;
      // Copied under the lock so restore can run without holding it.
      values=new ArrayList<>(stores.keySet());
    }
    if(treeSerializer!=null)for(Object store:values)restore(store);
  }
  /**
   * Returns value unchanged on every path; capture is a side effect. The store's current snapshot
   * comes first and the new items follow. Entries are deduped by primary key, so a repeated key
   * keeps its first position but takes the newer item. Only the last ITEMS are kept, e.g. 80
   * current plus 30 new distinct items gives 110, and the 10 oldest are dropped.
   */
  public static Object remember(Object store,Object value){
    if(Boolean.TRUE.equals(applying.get()))return value;
    try{
      Class<?> tree=Class.forName("com.facebook.graphservice.interfaces.Tree");
      // A Collection is taken whole, a single Tree becomes a one-item list, and anything else
      // means nothing to capture.
      Collection<?> source=value instanceof Collection?(Collection<?>)value:tree.isInstance(value)?Collections.singletonList(value):Collections.emptyList();
      if(source.isEmpty())return value;
      ArrayList<Object> trees=new ArrayList<>();
      Object current=store.getClass().getMethod(name(store,"getSnapshot","snapshot")).invoke(store);
      if(current instanceof Collection)trees.addAll((Collection<?>)current);
      trees.addAll(source);
      trees.removeIf(item->item==null||!tree.isInstance(item));
      Object extractor=store.getClass().getField(name(store,"primaryKeyExtractor","keyExtractor")).get(store);
      Method id=extractor.getClass().getMethod(name(store,"primaryKey","extractKey"),Object.class);
      LinkedHashMap<Object,Object> unique=new LinkedHashMap<>();
      for(Object item:trees)unique.put(id.invoke(extractor,item),item);
      trees=new ArrayList<>(unique.values());
      if(trees.size()>ITEMS)trees=new ArrayList<>(trees.subList(trees.size()-ITEMS,trees.size()));
      if(!trees.isEmpty()){
        String name=key(store);
        synchronized(FeedMediaCache.class){live.put(name,trees);revision++;stores.put(store,Boolean.TRUE);}
        save();
      }
    }catch(Exception ignored){Log.d("FacebookMax","CSR media capture unavailable");}
    return value;
  }
  /**
   * Stores stay registered while restored is cleared; restore still returns until a snapshot file
   * exists again.
   */
  public static synchronized void forget(){generation++;savedRevision=-1;live.clear();restored.clear();if(file!=null)new AtomicFile(file).delete();}
  public static synchronized void save(){
    // revision==savedRevision means nothing changed since the last commit. While saving is true
    // the call is dropped and the worker's finally block catches up instead.
    if(serializer==null||file==null||live.isEmpty()||!FeedHooks.keepPosition()||saving||revision==savedRevision)return;
    saving=true;
    long snapshotRevision=revision;
    // The map is copied so later puts into live can't change this write; the lists are shared, and
    // the shown code replaces lists in live rather than editing them.
    LinkedHashMap<String,List<Object>> snapshot=new LinkedHashMap<>(live);
    File target=file;
    Object treeSerializer=serializer;
    int snapshotGeneration=generation;
    worker.execute(()->{
      boolean committed=false;
      AtomicFile atomic=new AtomicFile(target);
      FileOutputStream output=null;
      try{
        synchronized(FeedMediaCache.class){if(snapshotGeneration!=generation)return;}
        output=atomic.startWrite();
        DataOutputStream out=new DataOutputStream(output);
        // Layout read back by restore: check int, write time, group count, then per group its UTF
        // key and item count, then per tree its class name, type tag, byte length and bytes.
        out.writeInt(CHECK);
        out.writeLong(System.currentTimeMillis());
        out.writeInt(snapshot.size());
        Method serialize=treeSerializer.getClass().getMethod("serializeTreeToByteBuffer",Class.forName("com.facebook.graphservice.interfaces.Tree"));
        int count=0;
        for(Map.Entry<String,List<Object>> group:snapshot.entrySet()){
          out.writeUTF(group.getKey());
          out.writeInt(group.getValue().size());
          for(Object tree:group.getValue()){
            ByteBuffer buffer=(ByteBuffer)serialize.invoke(treeSerializer,tree);
            byte[] data=new byte[buffer.remaining()];
            buffer.get(data);
            // One oversized tree fails the whole write; failWrite leaves the previous file in
            // place.
            if(data.length>SIZE)throw new IOException("CSR size");
            out.writeUTF(tree.getClass().getName());
            out.writeInt((Integer)tree.getClass().getMethod("getTypeTag").invoke(tree));
            out.writeInt(data.length);
            out.write(data);
            count++;
          }
        }
        out.flush();
        synchronized(FeedMediaCache.class){
          // The file was switched or forgotten during the write, so the result is discarded and
          // the file deleted rather than resurrecting stale data.
          if(snapshotGeneration!=generation){atomic.failWrite(output);atomic.delete();return;}
          atomic.finishWrite(output);
          savedRevision=snapshotRevision;
          committed=true;
        }
        Log.i("FacebookMax","CSR media snapshot saved trees="+count);
      }catch(Exception error){
        if(output!=null)atomic.failWrite(output);
        Log.w("FacebookMax","CSR media snapshot unavailable "+error.getClass().getSimpleName());
      }finally{
        synchronized(FeedMediaCache.class){
          saving=false;
          // Changes that arrived while this write ran were skipped by save, so another save is
          // chained for them.
          if(committed&&snapshotGeneration==generation&&revision!=savedRevision)save();
        }
      }
    });
  }
  private static void restore(Object store){
    File source;
    Object treeSerializer;
    int snapshotGeneration;
    synchronized(FeedMediaCache.class){
      if(serializer==null||file==null||!file.isFile()||restored.containsKey(store)||!FeedHooks.keepPosition())return;
      source=file;
      treeSerializer=serializer;
      snapshotGeneration=generation;
    }
    // restored.put marks the store under the lock, so a second call for the same store in this
    // generation returns here.
    synchronized(FeedMediaCache.class){if(snapshotGeneration!=generation||restored.put(store,Boolean.TRUE)!=null)return;}
    worker.execute(()->{
      ArrayList<Object> trees=new ArrayList<>();
      LinkedHashMap<String,List<Object>> snapshot=new LinkedHashMap<>();
      try(DataInputStream in=new DataInputStream(new AtomicFile(source).openRead())){
        // Files over 20,000,000 bytes or without the check int are ignored. A bad count, size or
        // type below throws, and the catch only logs.
        if(source.length()>20000000L||in.readInt()!=CHECK)return;
        long snapshotTime=in.readLong();
        if(snapshotTime>System.currentTimeMillis()+FUTURE||System.currentTimeMillis()-snapshotTime>AGE)return;
        int groups=in.readInt();
        if(groups<1||groups>GROUPS)return;
        String currentKey=key(store);
        Method deserialize=treeSerializer.getClass().getMethod("deserializeTreeFromByteBuffer",ByteBuffer.class,Class.class,int.class);
        // Every group is decoded so it can seed live, but only the group matching this store's key
        // feeds trees.
        for(int group=0;group<groups;group++){
          String name=in.readUTF();
          int count=in.readInt();
          if(count<0||count>ITEMS)throw new IOException("CSR count");
          ArrayList<Object> groupTrees=new ArrayList<>();
          for(int index=0;index<count;index++){
            String typeName=in.readUTF();
            int typeTag=in.readInt();
            int size=in.readInt();
            if(size<1||size>SIZE)throw new IOException("CSR size");
            byte[] data=new byte[size];
            in.readFully(data);
            // Only class names with one of these two prefixes are passed to Class.forName.
            if(!typeName.startsWith("X.")&&!typeName.startsWith("com.facebook.graphql."))throw new IOException("CSR type");
            // flip sets position 0 and limit to size so the deserializer sees exactly the copied
            // bytes.
            Object item=deserialize.invoke(treeSerializer,ByteBuffer.allocateDirect(size).put(data).flip(),Class.forName(typeName),typeTag);
            groupTrees.add(item);
            if(name.equals(currentKey))trees.add(item);
          }
          snapshot.put(name,groupTrees);
        }
        // Nothing for this store means nothing is merged into live either.
        if(trees.isEmpty())return;
        new Handler(Looper.getMainLooper()).post(()->{
          synchronized(FeedMediaCache.class){
            if(snapshotGeneration!=generation||!source.equals(file)||!FeedHooks.keepPosition())return;
            for(Map.Entry<String,List<Object>> group:snapshot.entrySet())
              if(!live.containsKey(group.getKey())){live.put(group.getKey(),group.getValue());revision++;}
          }
          try{
            Object current=store.getClass().getMethod(name(store,"getSnapshot","snapshot")).invoke(store);
            // Restored trees whose keys are already in the store are removed, so only absent items
            // are appended.
            ArrayList<Object> missing=new ArrayList<>(trees);
            if(current instanceof Collection&&!((Collection<?>)current).isEmpty()){
              Object extractor=store.getClass().getField(name(store,"primaryKeyExtractor","keyExtractor")).get(store);
              Method id=extractor.getClass().getMethod(name(store,"primaryKey","extractKey"),Object.class);
              HashSet<Object> currentIds=new HashSet<>();
              for(Object item:(Collection<?>)current)currentIds.add(id.invoke(extractor,item));
              for(Iterator<Object> iterator=missing.iterator();iterator.hasNext();)
                if(currentIds.contains(id.invoke(extractor,iterator.next())))iterator.remove();
            }
            if(missing.isEmpty())return;
            applying.set(Boolean.TRUE);
            Object immutable=Class.forName("com.google.common.collect.ImmutableList").getMethod("copyOf",Collection.class).invoke(null,missing);
            // The ImmutableList copy is passed to the store's append or addAllItems, chosen by
            // name().
            store.getClass().getMethod(name(store,"append","addAllItems"),Class.forName("com.google.common.collect.ImmutableList")).invoke(store,immutable);
            Object applied=store.getClass().getMethod(name(store,"getSnapshot","snapshot")).invoke(store);
            if(applied instanceof Collection){
              ArrayList<Object> appliedTrees=new ArrayList<>((Collection<?>)applied);
              // live then mirrors the store's result after the append, trimmed to its last ITEMS.
              if(appliedTrees.size()>ITEMS)appliedTrees=new ArrayList<>(appliedTrees.subList(appliedTrees.size()-ITEMS,appliedTrees.size()));
              synchronized(FeedMediaCache.class){
                if(snapshotGeneration==generation&&source.equals(file)){live.put(key(store),appliedTrees);revision++;}
              }
            }
            Log.i("FacebookMax","CSR media snapshot restored trees="+missing.size());
            save();
          }catch(Exception error){Log.w("FacebookMax","CSR media restore unavailable "+error.getClass().getSimpleName());}
          finally{applying.remove();}
        });
      }catch(Exception error){Log.w("FacebookMax","CSR media read unavailable "+error.getClass().getSimpleName());}
    });
  }
}
