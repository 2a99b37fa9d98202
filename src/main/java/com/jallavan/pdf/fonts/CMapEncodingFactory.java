/*
 * A process-wide registry of predefined CMap encodings and character collections, loaded on demand
 * from classpath resources. When the class initializes, initialize registers the two identity
 * encodings and reads a directory listing. With CJK support on, each listed file is stored as a
 * CMAPFile placeholder, under its name in the encodings map and under its base name in the
 * collections map. The first lookup that hits a placeholder parses the resource with loadCMapFile,
 * which replaces both entries, and then repeats the lookup to return the parsed value. The lookups
 * are synchronized because loading changes both maps.
 */
package com.jallavan.pdf.fonts;

import com.jallavan.io.ExposedPushbackInputStream;
import com.jallavan.pdf.CMapFont;
import com.jallavan.pdf.PDFTextStreamConfig;
import com.jallavan.pdf.parser.ObjectParser;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CMapEncodingFactory {
   private static final Log log = LoggingRegistry.getLog(CMapEncodingFactory.class);
   private static final boolean debugEnabled = log.isDebugEnabled();
   /**
    * Declared after log and debugEnabled, so those are set before the static block below runs
    * initialize.
    */
   private static final CMapEncodingFactory instance = new CMapEncodingFactory();

   private final boolean cjkSupportEnabled = PDFTextStreamConfig.isCJKSupportEnabled();
   /**
    * Values are either ready MultiByteEncoding objects or CMAPFile placeholders waiting to be
    * parsed.
    */
   private final HashMap encodingsByName = new HashMap();
   private final HashMap collectionsByName = new HashMap();
   private boolean allCMapsLoaded = false;
   private boolean cjkInfoLogged = false;

   static { instance.initialize(); }
   private CMapEncodingFactory() { }

   public static CMapEncodingFactory instance() {
      return instance;
   }

   /**
    * A leading slash is stripped, so "/Identity-H" and "Identity-H" find the same entry; a null or
    * empty name yields null. After loadCMapFile the entry is either parsed or removed, so the
    * recursive call ends on the second pass. With createCopyIfFinal set, the result of copy() is
    * returned instead of the cached instance.
    */
   public synchronized MultiByteEncoding getCMapEncoding(String name, boolean createCopyIfFinal) {
      MultiByteEncoding e = null;
      if(name != null && name.length() > 0) {
         final String key = name.charAt(0) == '/' ? name.substring(1) : name;
         final Object o = encodingsByName.get(key);
         if((o instanceof CMAPFile) && !allCMapsLoaded) {
            loadCMapFile((CMAPFile)o);
            return getCMapEncoding(name, createCopyIfFinal);
         }
         e = (MultiByteEncoding)o;
      }
      if(e == null) {
         if(debugEnabled)
            log.debug("No encoding found for name '" + name + '\'');
         return null;
      }
      return createCopyIfFinal ? e.copy() : e;
   }

   /**
    * Defaults to requesting a copy.
    */
   public MultiByteEncoding getCMapEncoding(String name) {
      return getCMapEncoding(name, true);
   }


   /**
    * Follows the same lookup and lazy-load steps as getCMapEncoding, keyed by base name. The
    * placeholder here is the same CMAPFile object held in the encodings map, so loading through
    * either lookup fills both maps.
    */
   public synchronized CharacterCollection getCharacterCollection(String name) {
      CharacterCollection cc = null;
      if(name != null && name.length() > 0) {
         final String key = name.charAt(0) == '/' ? name.substring(1) : name;
         final Object o = collectionsByName.get(key);
         if(o instanceof CMAPFile && !allCMapsLoaded) {
            loadCMapFile((CMAPFile)o);
            return getCharacterCollection(name);
         }
         cc = (CharacterCollection)o;
      }
      if(cc == null && debugEnabled)
         log.debug("No character collection found with name '" + name + '\'');
      return cc;
   }


   private void initialize() {
      // The flag is true for the -H encoding and false for -V.
      encodingsByName.put("Identity-H", new MultiByteEncoding.IdentityEncoding(true));
      encodingsByName.put("Identity-V", new MultiByteEncoding.IdentityEncoding(false));

      if(!cjkSupportEnabled)
         log.info("CJK support disabled; Please refer to documentation for com.jallavan.pdf.PDFTextStreamConfig for information on how to change this setting.");
      try {
         Iterator cmapFiles = readCMapDirectory();
         while(cmapFiles.hasNext()) {
            final CMAPFile file = (CMAPFile)cmapFiles.next();
            // With CJK support disabled, collection files are registered nowhere and plain cmaps
            // get empty encodings, so lookups still find a non-null encoding for them.
            if(!cjkSupportEnabled) {
               if(!file.characterCollection)
                  encodingsByName.put(file.name, new MultiByteEncoding.EmptyEncoding(file.name));
            }
            else {
               encodingsByName.put(file.name, file);
               // The base name drops a "-UCS2" suffix, so a file "X-UCS2" is found as collection
               // "X".
               collectionsByName.put(file.baseName, file);
            }
         }
      }
      catch (IOException e) {
         // The directory is read in full before any entry is added, so a read failure leaves only
         // the two identity encodings.
         log.fatal("Error occurred initializing CMAP mappings", e);
      }
   }


   /**
    * Each line is trimmed, and blank lines and lines starting with '#' are skipped. Every other
    * line is kept whole as the resource path, and its last path segment must have the form
    * name.type. For example "/a/Foo-H.cmap" gives name "Foo-H" and type "cmap", and type "ccol"
    * marks a character collection. A missing directory resource gives an empty iterator.
    */
   private static Iterator readCMapDirectory() throws IOException {
      final InputStream in = CMapFont.class.getResourceAsStream("/com/jallavan/pdf/fonts/cmaps/cmap_directory.txt");
      try {
         if(in == null) {
            log.fatal("Could not load predefined cmap files, cmap directory file not found.");
            return new ArrayList().iterator();
         }
         BufferedReader rdr = null;
         String line = null, fileName = null, fileType = null;
         String[] parts = null;
         rdr = new BufferedReader(new InputStreamReader(in, "ASCII"));
         final ArrayList files = new ArrayList(128);

         while((line = rdr.readLine()) != null) {
            line = line.trim();
            if(!(line.startsWith("#") || line.length() == 0)) {
               parts = line.split("/");
               parts = parts[parts.length - 1].split("\\.");
               fileName = parts[0];
               fileType = parts[1];
               files.add(new CMAPFile(fileName, fileType, line, fileType.equals("ccol")));
            }
         }
         return files.iterator();
      }
      finally {
         try {
            in.close();
         }
         catch (Exception ignored) {
            if(debugEnabled)
               log.debug("Error occurred attempting to close the cmap directory inputstream", ignored);
         }
      }
   }


   /**
    * Placeholder for a listed but not yet parsed cmap resource. resourcePath is the full directory
    * line used to open it.
    */
   private static class CMAPFile {
      public final String name;
      public final String type;
      public final String resourcePath;
      public final String baseName;
      public final boolean characterCollection;
      public CMAPFile(String name, String type, String resourcePath, boolean characterCollection) {
         this.name = name;
         this.type = type;
         this.resourcePath = resourcePath;
         this.characterCollection = characterCollection;
         // Strips the five-character "-UCS2" suffix, for example "Foo-UCS2" becomes "Foo".
         this.baseName = name.endsWith("-UCS2") ? name.substring(0, name.length() - 5) : name;
      }
   }


   /**
    * Removes both placeholder entries first, so if parsing fails the names are simply absent and
    * later lookups return null instead of retrying. For a collection file, the parsed encoding's
    * map is wrapped as a CharacterCollection under the base name and the encoding itself is stored
    * under the file name. Other files are stored only when their type is "cmap".
    */
   private void loadCMapFile(CMAPFile file) {
      encodingsByName.remove(file.name);
      collectionsByName.remove(file.baseName);
      // The info message is logged once per process, on the first lazy load.
      if(!cjkInfoLogged) {
         cjkInfoLogged = true;
         log.info("Loading predefined cmaps for CJK support; Please refer to documentation for com.jallavan.pdf.PDFTextStreamConfig for information on how to change this setting.");
      }
      final InputStream rsrcIn = CMapFont.class.getResourceAsStream(file.resourcePath);
      final ExposedPushbackInputStream in = new ExposedPushbackInputStream(rsrcIn, 10);
      try {
         if(rsrcIn == null) {
            // A missing non-collection resource still gets an empty encoding so its name resolves;
            // a missing collection stays unregistered.
            if(!file.characterCollection)
               encodingsByName.put(file.name, new MultiByteEncoding.EmptyEncoding(file.name));
            log.warn("Could not load predefined cmap file [" + file.name + '.' + file.type + "], file not found " +
                  "(maybe you've installed the build of PDFTextStream that doesn't include the character maps for CJK encodings?).");
            return;
         }
         if(debugEnabled)
            log.debug("Loading cmap " + file.name);
         ObjectParser ps = new ObjectParser(null, "CMAP_PARSER", true);
         ps.setInput(in, null, true);
         ps.getTokenizer().setLexicalState(1);
         ps.setCMapFont(new CMapFont(null, file.name, file.name, "PREDEF_CMAP", file.name, "PREDEF_CMAP"));
         ps.parseCMap(!file.characterCollection);
         final CMapFont cmap = ps.consumeCMapFont();
         if(file.characterCollection) {
            collectionsByName.put(file.baseName, new CharacterCollection(((MultiByteEncoding)cmap.getEncoding()).getEncoding(), file.baseName));
            encodingsByName.put(file.name, cmap.getEncoding());
         }
         else {
            if(file.type.equals("cmap"))
               encodingsByName.put(file.name, cmap.getEncoding());
            else
               log.fatal("Invalid cmap file type [" + file.name + '.' + file.type + "]");
         }
      }
      catch(Exception e) {
         log.fatal("Error occurred attempting to load cmap file [" + file.name + '.' + file.type + ']', e);
      }
      finally {
         try {
            // Closing the pushback wrapper also ends use of the underlying resource stream.
            in.close();
         } catch(IOException ioe) {
            log.warn("Error occurred attempting to close cmap file [" + file.name + '.' + file.type + ']', ioe);
         }
      }
   }
}
