/*
 * Requests one anchor link URL as a background operation and reports its HTTP status code to a
 * caller-supplied callback. Redirects are not followed. An error status that the reader raises as
 * an exception is still reported as that status, and any other I/O failure is reported as -2.
 */
package com.calnobex.spyglass.task.operation.update;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.ReadURLSettingsBuilder;
import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.localization.util.CachedLocalizedStringKey;
import com.calnobex.commons.modules.concurrent.util.operations.IndeterminateOperation;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.util.SpyGlassStringKey;

import java.io.IOException;
import java.util.function.BiConsumer;

/**
 * Indeterminate operation: it has no progress steps, only a status message and log output.
 */
public class UpdateAnchorLinkStatusCodeOperation extends IndeterminateOperation {
   private final PageReader reader;
   private final UnicodeURL url;
   private final BiConsumer<UnicodeURL, Integer> responseCodeCallback;
   /**
    * Localization keys read by the constructor: index 0 is the message key and index 1 the key for
    * its URL argument.
    */
   private static final String[] STRINGS;

   // decodes the packed string table
   static {
      String[] decoded = {"", ""};
      int index = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 31;
      int offset = -1;
      while(packedLength > 0) {
         ++offset;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;
         do {
            int key;
            switch(pos % 7) {
               case 0:
                  key = 25;
                  break;
               case 1:
                  key = 21;
                  break;
               case 2:
                  key = 111;
                  break;
               case 3:
                  key = 110;
                  break;
               case 4:
                  key = 108;
                  break;
               case 5:
                  key = 62;
                  break;
               default:
                  key = 108;
                  break;
            }
            chars[pos] = (char)(chars[pos] ^ key);
            ++pos;
         } while(pos < chars.length);
         decoded[index++] = new String(chars).intern();
         if((offset += chunkLength) >= packedLength) {
            break;
         }
         chunkLength = packed.charAt(offset);
      }
      STRINGS = decoded;
   }

   public UpdateAnchorLinkStatusCodeOperation(PageReader reader, UnicodeURL url, BiConsumer<UnicodeURL, Integer> responseCodeCallback) {
      // The status message carries the link URL in its Unicode form, and CachedLocalizedStringKey
      // wraps the key.
      super(new CachedLocalizedStringKey(new SpyGlassStringKey(STRINGS[0]).withKey(STRINGS[1], url.toUnicodeString())));
      this.reader = reader;
      this.url = url;
      this.responseCodeCallback = responseCodeCallback;
   }

   /**
    * Logs the URL, then passes the URL and its code to the callback. InterruptedException and any
    * other unhandled exception propagate, and then the callback is not called.
    */
   protected void execute() throws Exception {
      this.log(this.url.toUnicodeString());
      Integer responseCode = readResponseCode(this.reader, this.url);
      this.responseCodeCallback.accept(this.url, responseCode);
   }

   /**
    * The HttpResponseIOExeption handler comes before the general IOException handler, so a failed
    * request that still got a status keeps that real code rather than -2.
    */
   private static Integer readResponseCode(PageReader reader, UnicodeURL url) throws InterruptedException {
      try {
         // With redirects not followed, a 3xx reply is returned as its own code instead of the
         // final page's code.
         return reader.getContent(url, ReadURLSettingsBuilder.createNoFollowRedirect()).getResponseCode();
      } catch (HttpResponseIOExeption exception) {
         return exception.getResponseCode();
      } catch (IOException exception) {
         // -2 marks a request that produced no HTTP status, such as a connection failure.
         return -2;
      }
   }
}
