/*
 * Checks whether a backlink page still contains the expected link and records the outcome on a
 * BacklinkAnalyzeResult. It reads the page with a cached page reader and follows redirects by
 * hand, up to five hops. It then runs a BacklinkValidator against the content and adds each scan
 * result to the analyze result. If no results come back, it records a missing link instead. If
 * reading fails, it records a site-down or page-not-found status before rethrowing, so the result
 * shows why the scan failed.
 */
package com.calnobex.spyglass.task.operation.update;

import com.calnobex.commons.io.pagereader.api.IConnectionSettings;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.PageReaderContent;
import com.calnobex.commons.io.pagereader.api.ReadURLSettings;
import com.calnobex.commons.io.pagereader.api.ReadURLSettingsBuilder;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.io.searchengine.validator.BacklinkValidator;
import com.calnobex.commons.io.searchengine.validator.LinkInfoImpl;
import com.calnobex.commons.io.searchengine.validator.PartnerValidatorScanResult;
import com.calnobex.commons.io.searchengine.validator.scanstatus.ScanStatus;
import com.calnobex.commons.localization.stringkey.CommonsStringKey;
import com.calnobex.commons.localization.stringkey.OperationConstants;
import com.calnobex.commons.modules.concurrent.util.operations.IndeterminateOperation;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.BacklinkAnalyzeResult;
import com.calnobex.spyglass.task.operation.rebuild.CollectBacklinksCompositeOperation;
import com.calnobex.spyglass.util.SpyGlassStringKey;

import java.io.IOException;
import java.net.UnknownHostException;

import org.htmlparser.util.ParserException;

public class UpdateBacklinkScanResultOperation extends IndeterminateOperation {
   /**
    * Connection settings for both the page reader and the validator.
    */
   private IConnectionSettings connectionSettings;
   /**
    * The URL the validator looks for on the backlink page; it is not the page that gets read.
    */
   private UnicodeURL url;
   private BacklinkValidator validator;
   /**
    * Shared result object: it supplies the page URL to read and collects every scan status added
    * here.
    */
   private BacklinkAnalyzeResult analyzeResult;
   private static final String[] STRINGS;

   // decodes the packed string table, stored in two parts
   static {
      String[] decoded = {"", "", "", ""};
      int index = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 37;
      int offset = -1;
      boolean secondPart = false;
      while(packedLength > 0) {
         ++offset;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;
         do {
            int key;
            switch(pos % 7) {
               case 0:
                  key = 27;
                  break;
               case 1:
                  key = 20;
                  break;
               case 2:
                  key = 23;
                  break;
               case 3:
                  key = 14;
                  break;
               case 4:
                  key = 65;
                  break;
               case 5:
                  key = 90;
                  break;
               default:
                  key = 33;
                  break;
            }
            chars[pos] = (char)(chars[pos] ^ key);
            ++pos;
         } while(pos < chars.length);
         decoded[index++] = new String(chars).intern();
         if((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         if(secondPart) {
            break;
         }
         secondPart = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = 4;
         offset = -1;
      }
      STRINGS = decoded;
   }

   public UpdateBacklinkScanResultOperation(IConnectionSettings connectionSettings, UnicodeURL url, BacklinkAnalyzeResult analyzeResult) {
      // The status message names the backlink page, not the target url.
      super(new SpyGlassStringKey(STRINGS[1]).withNotRecursiveKey(STRINGS[2], analyzeResult.getBacklinkUrl().toUnicodeString()));
      this.connectionSettings = connectionSettings;
      this.url = url;
      this.validator = new BacklinkValidator(connectionSettings, false, true);
      this.analyzeResult = analyzeResult;
   }

   protected void execute() throws Exception {
      int flowCounter = BackinksAnalyzeCompositeOperation.flowCounter;
      this.log(new CommonsStringKey(STRINGS[3]).getString());

      PartnerValidatorScanResult result;
      try {
         // A cached reader, so repeat reads of the same URL during the scan may be served from the
         // cache.
         PageReader reader = PageReaderFactory.getInstance(this.connectionSettings).createCachedPageReader();
         // Checks for cancellation after the reader is set up and before any network request.
         this.checkStopped();
         ReadURLSettings settings = ReadURLSettingsBuilder.createNoFollowRedirect();
         UnicodeURL backlinkUrl = this.analyzeResult.getBacklinkUrl();
         // No-follow settings together with a limit of 5 send redirects through readContent, which
         // counts the hops.
         PageReaderContent content = this.readContent(backlinkUrl, reader, settings, 5);
         PartnerValidatorScanResult[] results = this.validatePage(this.validator, backlinkUrl, content);
         // validatePage returns null when validation itself fails. That case and an empty array
         // are both recorded as LINK_MISSING, so a scan that gets this far always adds at least
         // one result.
         if(results == null || results.length == 0) {
            results = new PartnerValidatorScanResult[]{new PartnerValidatorScanResult(ScanStatus.LINK_MISSING)};
         }

         int position = 0;

         while(position < results.length) {
            this.analyzeResult.addScanResult(results[position]);
            ++position;
            if(flowCounter != 0) {
               break;
            }
         }
      } catch (IOException exception) {
         // Treats an UnknownHostException, either thrown directly or as the direct cause, as
         // SITE_IS_DOWN. Every other I/O failure counts as PAGE_NOT_FOUND.
         if(!(exception instanceof UnknownHostException) && !(exception.getCause() instanceof UnknownHostException)) {
            result = new PartnerValidatorScanResult(ScanStatus.PAGE_NOT_FOUND);
         } else {
            result = new PartnerValidatorScanResult(ScanStatus.SITE_IS_DOWN);
            if(flowCounter == 0) {
               this.analyzeResult.addScanResult(result);
               throw exception;
            }
            result = new PartnerValidatorScanResult(ScanStatus.PAGE_NOT_FOUND);
         }

         this.analyzeResult.addScanResult(result);
         // Rethrows after recording, so the operation fails but the analyze result still holds the
         // failure status.
         throw exception;
      }

      // Logged only on the success path, since both failure branches rethrow before this point.
      this.log(OperationConstants.DONE_STATUS.getString());
      if(CollectBacklinksCompositeOperation.flowCheck) {
         BackinksAnalyzeCompositeOperation.flowCounter = ++flowCounter;
      }

   }

   /**
    * Follows redirects recursively, taking one from redirectsLeft per hop. Example with 5: a chain
    * A→B→C reads A, then B with 4 left, then C with 3, and returns C once it no longer redirects.
    * A longer chain stops after six reads and returns the last reply, which may itself be a
    * redirect. If the settings already follow redirects, the reader's content is returned as is.
    */
   private PageReaderContent readContent(UnicodeURL pageUrl, PageReader reader, ReadURLSettings settings, int redirectsLeft) throws IOException, InterruptedException {
      PageReaderContent content = reader.getContent(pageUrl, settings);
      if(settings.isFollowRedirect()) {
         return content;
      } else if(content.needRedirect() && redirectsLeft > 0) {
         UnicodeURL redirectUrl = content.getRedirectUrl();
         return this.readContent(redirectUrl, reader, settings, redirectsLeft - 1);
      } else {
         return content;
      }
   }

   /**
    * Checks the page content for a link to this.url. An IOException or ParserException from the
    * validator yields null, which execute records as LINK_MISSING. The cancellation check runs
    * first.
    */
   private PartnerValidatorScanResult[] validatePage(BacklinkValidator validator, UnicodeURL pageUrl, PageReaderContent content) throws InterruptedException {
      this.log(new SpyGlassStringKey(STRINGS[0]).getString());

      PartnerValidatorScanResult[] results;
      try {
         results = validator.validatePageUrl(new LinkInfoImpl(this.url), pageUrl, content, false);
      } catch (IOException | ParserException exception) {
         this.checkStopped();
         results = null;
      }

      return results;
   }
}
