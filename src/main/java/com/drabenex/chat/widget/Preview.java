/*
 * Creates, caches and encodes thumbnails for image and video chat messages. A static map from
 * source path to cached preview path is shared by all instances. The first constructor loads it
 * from SharedPreferences, and it is written back as JSON each time the three-argument put adds an
 * entry. Previews are sized from the screen and stored through ImageStorageUtils.storeInCache.
 * loadPreview and loadBase64 attach a preview path or a Base64 thumbnail to a ChatMessage,
 * building the preview when needed.
 */
package com.drabenex.chat.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageType;
import com.drabenex.chat.data.db.storage.ImageStorageUtils;
import com.drabenex.chat.data.db.storage.exception.CreateDirStorageException;
import com.drabenex.chat.data.db.storage.exception.NoSpaceException;
import com.drabenex.chat.log.CLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map.Entry;

public class Preview {

  /**
   * This field is static, so every instance reads and writes one map. Calls to remove are not
   * written back to SharedPreferences; only the three-argument put saves the map.
   */
  protected static NotifiedHashMap<String, String> mPreviews; // <Source,PreviewPath>
  /**
   * Worked out once in the constructor from the display metrics.
   */
  private Point mPortraitPreviewSize;
  private Context mContext;

  public Preview(final Context context) {
    mContext = context;
    mPortraitPreviewSize = getPreviewSize(context);
    this.initPreviewMap(context);
  }

  // in portrait mode
  private static Point getPreviewSize(Context context) {

    // The box is half the screen width by a quarter of its height. On a 1080 by 1920 display this
    // gives 540 by 480.
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    Point previewSize = new Point();
    previewSize.x = (int) (0.5 * metrics.widthPixels);
    previewSize.y = (int) (0.25 * metrics.heightPixels);
    return previewSize;
  }

  public void loadPreview(ChatMessage chatMessage, boolean loadBase64) throws CreateDirStorageException, NoSpaceException {
    // With no local file, the only source is a received Base64 thumbnail, which is decoded into a
    // new cache file. With a local file, a missing map entry is built first, and the stored path
    // then becomes the thumbnail path.
    if (chatMessage.getLocalResource() == null) {
      if(chatMessage.getThumbnailBase64() != null) {
        // No local file: decode the received thumbnail into the cache directory
        String pathPreview = ImageStorageUtils.getCacheFileName(mContext);
        ImageStorageUtils.decodeBase64(pathPreview, chatMessage.getThumbnailBase64());
        chatMessage.setThumbnailPath(pathPreview);
      }
    } else {
      // mPreviews no contiene el resource local (path de los mp4 o foto que se mando)
      if (!mPreviews.containsKey(chatMessage.getLocalResource())) {
        // Only IMAGE and VIDEO create entries. For other types, previewPath below stays null and
        // the thumbnail path is left unchanged.
        switch (chatMessage.getType()) {
          case IMAGE:
            getImagePreview(chatMessage.getLocalResource(), true);
            break;
          case VIDEO:
            getVideoPreview(chatMessage.getLocalResource(), true);
            break;
        }
      }
      String previewPath = mPreviews.get(chatMessage.getLocalResource());
      if (previewPath != null) {
        chatMessage.setThumbnailPath(previewPath);
      }
    }

    // When loadBase64 is set, the message also gets a small Base64 thumbnail; otherwise the field
    // is set to null.
    if (loadBase64) {
      // Aca tengo que verificar si se mando video o image
      if (chatMessage.getLocalResource() == null)
        return;
      if (chatMessage.getType() == ChatMessageType.VIDEO) {
        Bitmap videoPreview = getVideoPreview(chatMessage.getLocalResource());
        if (videoPreview == null) {
          return;
        }
        Bitmap created;
        // A video frame wider than it is tall is stored within 256 by 128; any other frame is
        // stored within 256 by 256.
        if (videoPreview.getWidth() > videoPreview.getHeight()) {
          created = ImageStorageUtils.storeInCache(videoPreview, mContext, 100, 256, 128).getValue();
        } else {
          created = ImageStorageUtils.storeInCache(videoPreview, mContext, 100, 256, 256).getValue();
        }
        chatMessage.setThumbnailBase64(ImageStorageUtils.encodeBase64(created));
      } else if (chatMessage.getType() == ChatMessageType.IMAGE) {
        String encoded;
        // Images that the bounds check calls landscape are loaded within 256 by 256, and the rest
        // within 256 by 128.
        if (isLandscape(chatMessage.getLocalResource())) {
          encoded = ImageStorageUtils.encodeBase64(ImageStorageUtils.loadBitmap(
              chatMessage.getLocalResource(), 256, 256));
        } else {
          encoded = ImageStorageUtils.encodeBase64(ImageStorageUtils.loadBitmap(
              chatMessage.getLocalResource(), 256, 128));
        }
        chatMessage.setThumbnailBase64(encoded);
      }
    } else {
      chatMessage.setThumbnailBase64(null);
    }
  }

  /**
   * Does the same Base64 step as loadPreview without touching the thumbnail path. If no video
   * frame can be produced, the field is left unchanged.
   */
  public void loadBase64(ChatMessage chatMessage) {
    if (chatMessage.getLocalResource() == null)
      return;
    if (chatMessage.getType() == ChatMessageType.VIDEO) {
      Bitmap videoPreview = getVideoPreview(chatMessage.getLocalResource());
      // no pudiste generar preview
      if(videoPreview==null){
        return;
      }
      Bitmap created;
      if (videoPreview.getWidth() > videoPreview.getHeight()) {
        created = ImageStorageUtils.storeInCache(videoPreview, mContext, 100, 256, 128).getValue();
      } else {
        created = ImageStorageUtils.storeInCache(videoPreview, mContext, 100, 256, 256).getValue();
      }
      chatMessage.setThumbnailBase64(ImageStorageUtils.encodeBase64(created));
    } else if (chatMessage.getType() == ChatMessageType.IMAGE) {
      String encoded;
      try {
        if (isLandscape(chatMessage.getLocalResource())) {
          encoded = ImageStorageUtils.encodeBase64(ImageStorageUtils.loadBitmap(
              chatMessage.getLocalResource(), 256, 256));
        } else {
          encoded = ImageStorageUtils.encodeBase64(ImageStorageUtils.loadBitmap(
              chatMessage.getLocalResource(), 256, 128));
        }

        chatMessage.setThumbnailBase64(encoded);
      } catch (Throwable e) {
        throw new Base64NotGeneratedException("Ocurrió un error al generar la preview");
      }
    }
  }



  /**
   * Get video preview <br>
   * If in cache, load it from extern cache, else it store a preview and return the bitmap
   * 
   * @return null if the source doesn't exist
   */
  public Bitmap getVideoPreview(String path) {
    return getVideoPreview(path, false);
  }

  private Bitmap getVideoPreview(String source, boolean onlyLoadBitmap) {

    try {
      // With onlyLoadBitmap set, a source that is already cached returns null without reading any
      // file. This lets loadPreview just make sure the entry exists.
      if (!mPreviews.containsKey(source) && source != null) {
        Bitmap previewBitmap;
        FileInputStream inputStream = new FileInputStream(source);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
          retriever.setDataSource(inputStream.getFD());
          // A missing duration makes parseLong throw. The outer catch logs that and returns null,
          // and no entry is added.
          long duration = Long.parseLong(retriever
              .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

          // duration is in milliseconds, getFrameAtTime expects microseconds
          previewBitmap = retriever.getFrameAtTime(duration * 1000L / 2L,
              MediaMetadataRetriever.OPTION_CLOSEST);
        } finally {
          // The nested finally closes the stream even if release throws.
          try {
            retriever.release();
          } finally {
            inputStream.close();
          }
        }
        // If no frame could be taken, null is returned and nothing is cached.
        if (previewBitmap == null) {
          return null;
        }
        Entry<String, Bitmap> entry;
        int width = mPortraitPreviewSize.x;
        int height = mPortraitPreviewSize.y;
        // A frame wider than tall swaps the two box values. On a 1080 by 1920 display it is stored
        // at 480 wide by 540 high instead of 540 by 480.
        if (previewBitmap.getWidth() > previewBitmap.getHeight()) {
          width = mPortraitPreviewSize.y;
          height = mPortraitPreviewSize.x;
        }
        entry = ImageStorageUtils.storeInCache(previewBitmap, mContext, 100, width, height);

        // The three-argument put records source to cache path and saves the whole map.
        mPreviews.put(source, entry.getKey(), mContext);
        return entry.getValue();
      } else {
        if (!onlyLoadBitmap) {
          Bitmap previewBitmap;
          try {
            // A cached preview is read back from its stored path with a 10000 by 10000 limit. A
            // null result drops the entry and rebuilds it through the public overload.
            previewBitmap = ImageStorageUtils.loadBitmap(mPreviews.get(source), 10000, 10000);
            // Verifico si existe el preview en el directorio
            if (previewBitmap == null) {
              mPreviews.remove(source);
              previewBitmap = getVideoPreview(source);
            }
          } catch (Throwable e) {
            CLogger.i("OOMTEST", "Ocurrió un :" + e.getCause());
            throw new PreviewNotGeneratedException("Ocurrió un error al generar la preview");
          }
          return previewBitmap;
        }
      }
    } catch (Exception e) {
      CLogger.e("CHAT", "getVideoPreview " + source + " " + onlyLoadBitmap, e);
    }
    return null;
  }



  public Bitmap getImagePreview(String path) {
    return getImagePreview(path, false);
  }

  private Bitmap getImagePreview(String source, boolean onlyLoadBitmap) {
    Bitmap previewBitmap;
    // Checks  if the image is in landscape and sets the width and height properly.
    final int minWidth;
    final int minHeight;
    // Orientation comes from the source file's bounds, and landscape swaps the two box dimensions.
    if (isLandscape(source)) {
      minWidth = mPortraitPreviewSize.y;
      minHeight = mPortraitPreviewSize.x;
    } else {
      minWidth = mPortraitPreviewSize.x;
      minHeight = mPortraitPreviewSize.y;
    }
    // If the preview does not exists it creates on and inserts it on disk.
    if (!mPreviews.containsKey(source)) {
      try{
      previewBitmap = ImageStorageUtils.loadBitmap(source, minWidth, minHeight);
      Entry<String, Bitmap> entry =
          ImageStorageUtils.storeInCache(previewBitmap, mContext, 100, minWidth, minHeight);
      mPreviews.put(source, entry.getKey(), mContext);
      }catch(Throwable e){
        CLogger.i("OOMTEST", "Ocurrió un :" + e.getCause());
        previewBitmap = null;
      }
    }
    else {
      // For a cached source, onlyLoadBitmap returns null without decoding anything.
      if (onlyLoadBitmap)
        return null;
      try {
        // For a cached source, the source file itself is decoded at the box size. A null result
        // drops the entry and retries through the public overload. Failures here reach the caller
        // as PreviewNotGeneratedException.
        previewBitmap = ImageStorageUtils.loadBitmap(source, minWidth, minHeight);
        // Verifico si existe el preview en el directorio
        if (previewBitmap == null) {
          mPreviews.remove(source);
          previewBitmap = getImagePreview(source);
        }
      } catch (Throwable e) {
        CLogger.i("OOMTEST", "Ocurrió un :" + e.getCause());
        throw new PreviewNotGeneratedException("Ocurrió un error al generar la preview");
      }
    }
    return previewBitmap;
  }

  /**
   * Stores the bitmap at its own size and maps the cache path to itself, so later lookups by that
   * path count as already cached.
   */
  public String getPreviewPath(Bitmap photo) {
    Entry<String, Bitmap> entry;
    entry =
        ImageStorageUtils.storeInCache(photo, mContext, 100, photo.getWidth(), photo.getHeight());
    synchronized (this) {
      mPreviews.put(entry.getKey(), entry.getKey(), mContext);
    }
    return entry.getKey();
  }

  /**
   * Only a path that is a key in the map is passed to ImageStorageUtils.deleteFile and removed;
   * this removal is not saved.
   */
  public void removePreview(String source) {
    if (mPreviews.containsKey(source)) {
      ImageStorageUtils.deleteFile(mContext, source);
      mPreviews.remove(source);
    }

  }

  /**
   * Only the bounds are decoded, so no pixels are loaded. A square image counts as portrait.
   */
  private boolean isLandscape(String source) {
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    bitmapOptions.inJustDecodeBounds = true;
    try {
      BitmapFactory.decodeFile(source, bitmapOptions);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
    return bitmapOptions.outWidth > bitmapOptions.outHeight;

  }

  /**
   * Serializes the whole map with Gson and commits it synchronously under one key, in a private
   * preferences file with the same name. Each saving put therefore rewrites the full map.
   */
  private void updatePreviewMap(final Context context) {
    String json = new Gson().toJson(mPreviews);
    SharedPreferences sPrefs =
        context.getSharedPreferences("IMAGE_STORAGE_UTILS_PREVIEWS",
            Context.MODE_PRIVATE);
    sPrefs.edit().putString("IMAGE_STORAGE_UTILS_PREVIEWS", json).commit();
  }

  /**
   * load <source,preview> HashMap to save previews in the extern cache
   */
  private void initPreviewMap(Context context) {
    // Because the map is static, only the first constructor loads it; later instances reuse it.
    if (mPreviews != null)
      return;

    SharedPreferences sPrefs =
        context.getSharedPreferences("IMAGE_STORAGE_UTILS_PREVIEWS",
            Context.MODE_PRIVATE);
    String savedJson =
        sPrefs.getString("IMAGE_STORAGE_UTILS_PREVIEWS", null);
    if (savedJson == null) {
      mPreviews = new NotifiedHashMap<String, String>();
      return;
    }
    // The TypeToken carries the generic HashMap type, so Gson can rebuild the String to String
    // map.
    Type key = new TypeToken<HashMap<String, String>>() {}.getType();
    HashMap<String, String> readJson = new Gson().fromJson(savedJson, key);
    mPreviews = new NotifiedHashMap<String, String>();
    mPreviews.putAll(readJson);
  }


  /**
   * Copies the whole source into the destination, creating or truncating it, with a single
   * FileChannel transfer. The streams are closed in finally, and IOException reaches the caller.
   */
  public static void copyFileFromTo(String source, String destination) throws IOException {
    FileChannel src = null;
    FileChannel dest = null;
    FileInputStream fromSrc = null;
    FileOutputStream toDest = null;
    try {
      File fDest = new File(destination);
      fromSrc = new FileInputStream(source);
      src = fromSrc.getChannel();
      toDest = new FileOutputStream(fDest);
      dest = toDest.getChannel();
      src.transferTo(0, src.size(), dest);
    } finally {
      try {
        if (src != null)
          fromSrc.close();
        if (dest != null)
          toDest.close();
      } catch (Exception e) {
        throw e;
      }
    }
  }

  /**
   * Always a String to String map, whatever K and V are. Only this three-argument put saves the
   * map after changing it.
   */
  private class NotifiedHashMap<K, V> extends HashMap<String, String> {

    private static final long serialVersionUID = -8175201985260928550L;

    public String put(final String key, final String value, final Context context) {
      String ret = put(key, value);
      updatePreviewMap(context);
      return ret;
    }
  }

  /**
   * Unchecked, so callers of the preview methods are not forced to handle it.
   */
  public class PreviewNotGeneratedException extends RuntimeException {

    public PreviewNotGeneratedException(String detailMessage) {
      super(detailMessage);
    }
  }

  /**
   * Unchecked; loadBase64 throws it when an image thumbnail cannot be encoded.
   */
  public class Base64NotGeneratedException extends RuntimeException {
    public Base64NotGeneratedException(String detailMessage) {
      super(detailMessage);
    }
  }



}
