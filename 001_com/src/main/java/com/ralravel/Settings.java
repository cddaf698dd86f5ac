/*
 * Holds program-wide configuration in public static fields that start with coded defaults and are
 * overwritten by loadProperties from a Properties object. Each recognised key is read, trimmed and
 * converted; a missing or unparseable value leaves the field as it was, and most cases print a
 * message to standard output or standard error. Because the fields are static and mutable, every
 * reader sees whatever the last loadProperties call left, and keys absent from a later call keep
 * the values set earlier.
 */
package com.ralravel;

import com.dd.resources.html.HTMLResourceLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.regex.Pattern;

public final class Settings
{

   //~ Static fields/initializers ---------------------------------------------

   public static int screenWidth = 0;
   /**
    * Like screenWidth, stays 0 unless loadProperties finds screen_width or screen_height; a
    * missing key prints nothing.
    */
   public static int screenHeight = 0;
   /**
    * 20 * 1024 = 20480; replaced by max_long_line_size when that value parses as an int.
    */
   public static int maxLongLineSize = 20 * 1024;
   /**
    * Default 20000, replaced by max_tree_size under the same int-parsing rule.
    */
   public static int maxTreeSize = 20000;
   /**
    * Also 20 * 1024 = 20480, but separate from maxLongLineSize and read from max_undo_doc_size.
    */
   public static int maxUndoDocSize = 20 * 1024;
   /**
    * 3 * 1024 * 1024 = 3145728; held as a long and parsed with Long.parseLong, so values above
    * 2147483647 are accepted.
    */
   public static long maxXmlFileSize = (3 * 1024 * 1024);
   /**
    * 5 * 1024 * 1024 = 5242880, read from max_file_size_texthandler the same way.
    */
   public static long maxTextFileSize = (5 * 1024 * 1024);
   /**
    * Null until loadProperties runs; that call sets it from the homepage key or from the bundled
    * intro.html lookup, which itself gives null if the resource is missing.
    */
   public static URL homepage = null;

   /**
    * These booleans keep their initial values until loadProperties sees the matching key; the
    * parsing rule is described there.
    */
   public static boolean insertDefaultAttributes = false;
   public static boolean setLafSystem = true;
   public static boolean loadElementPane = true;
   public static boolean loadBrowserPane = true;
   public static boolean loadFileTrees = true;
   public static boolean xmlShowEncoding = true;
   public static boolean textShowEncoding = true;
   public static boolean xmlSourcePaneGrabFocus = false;
   public static boolean openXmlInSourcePane = true;
   public static boolean initialFormatXml = false;
   public static boolean indentWithTabs = false;
   /**
    * Replaced by editor_fontsize when it parses as an int; consoleFontSize follows the same rule
    * with console_fontsize.
    */
   public static int editorFontSize = 12;
   public static boolean useSystemIcons = true;
   public static boolean cacheSystemIcons = true;
   public static boolean treeLeftElementPane = true;
   public static int consoleFontSize = 12;
   public static boolean preferDesktopLauncher = false;
   public static boolean allowFormatUnwellformed = false;
   /**
    * Evaluated once at class load, using whatever Platform.isMac returns then.
    */
   public static String preferenceApi = (Platform.isMac()) ? "CUSTOM" : "SYSTEM";
   public static boolean useFileTypeExpression = true;
   public static boolean useCachedFileTypeInInfoPane = true;
   /**
    * Matches a run of non-whitespace characters ending in a dot and three or four lowercase
    * letters, with the extension in group 3: "report.xml" matches with "xml", while "README" and
    * "a.c" do not.
    */
   public static String fileTypeDeterminationPattern = "([^\\s]+(\\.([a-z]{3,4}))$)";
   /**
    * Matches names ending in ".app", such as "Editor.app".
    */
   public static String fileTypeDeterminationExcludePattern = "([^\\s]+(\\.(app))$)";
   /**
    * Matches names ending in ".exe" or ".app", such as "setup.exe"; at least one character must
    * come before the dot.
    */
   public static String systemIconsCachingExcludePattern = "(.+(\\.(exe|app))$)";

   //~ Methods ----------------------------------------------------------------

   public static void loadProperties(Properties props)
   {
      String value;
      // Booleans use Boolean.valueOf on the trimmed text, which gives true only for "true" in any
      // letter case; "yes" or "1" set false rather than keeping the default.
      value = props.getProperty("set_laf_system");

      if (value != null)
      {
         setLafSystem = Boolean.valueOf(value.trim())
                               .booleanValue();
      }
      else
      {
         // Missing boolean keys are reported on standard output, missing size limits on standard
         // error.
         System.out.println("property with name set_laf_system not found.");
         System.out.println("default will be used :" + setLafSystem);
      }

      value = props.getProperty("max_file_size_xmlhandler");

      if (value != null)
      {

         try
         {
            // A value that fails to parse, e.g. "3MB", leaves maxXmlFileSize at its previous
            // value.
            maxXmlFileSize = Long.parseLong(value.trim());
         }
         catch (Exception e)
         {
            System.err.println("maximum xml file size could not be set, check your property file");
         }
      }
      else
      {
         System.err.println("property with name max_file_size_xmlhandler not found.");
         System.err.println("default maximum xml file size used :" + maxXmlFileSize);
      }

      value = props.getProperty("max_file_size_texthandler");

      if (value != null)
      {

         try
         {
            // Same long-parsing rule as max_file_size_xmlhandler; on failure the kept value is
            // printed.
            maxTextFileSize = Long.parseLong(value.trim());
         }
         catch (Exception e)
         {
            System.err.println("maximum text file size could not be set, check your property file");
            System.err.println("default maximum text file size used :" + maxTextFileSize);
         }
      }
      else
      {
         System.err.println("property with name max_file_size_texthandler not found.");
         System.err.println("default maximum text file size used :" + maxTextFileSize);
      }

      value = props.getProperty("max_long_line_size");

      if (value != null)
      {

         try
         {
            // Integer.parseInt accepts a leading sign, so "-1" is stored as is; none of the
            // numeric keys is range-checked.
            maxLongLineSize = Integer.parseInt(value.trim());
         }
         catch (Exception e)
         {
            System.err.println("maximum line size size could not be set, check your property file");
            System.err.println("default maximum line size used :" + maxLongLineSize);
         }
      }
      else
      {
         System.err.println("property with name max_long_line_size not found.");
         System.err.println("default maximum line size used :" + maxLongLineSize);
      }

      value = props.getProperty("max_tree_size");

      if (value != null)
      {

         try
         {
            // A value outside the int range, e.g. "99999999999", throws NumberFormatException and
            // keeps the previous tree size.
            maxTreeSize = Integer.parseInt(value.trim());
         }
         catch (Exception e)
         {
            System.err.println("maximum tree size could not be set, check your property file");
            System.err.println("default tree size used :" + maxTreeSize);
         }
      }
      else
      {
         System.err.println("property with name max_tree_size not found.");
         System.err.println("default tree size used :" + maxTreeSize);
      }

      value = props.getProperty("max_undo_doc_size");

      if (value != null)
      {

         try
         {
            // Same int rule; the stored value is independent of maxLongLineSize even though both
            // default to 20480.
            maxUndoDocSize = Integer.parseInt(value.trim());
         }
         catch (Exception e)
         {
            System.err.println(
               "maximum documumet size for undo action could not be set, check your property file"
            );
            System.err.println("default max_undo_doc_size used :" + maxUndoDocSize);
         }
      }
      else
      {
         System.err.println("property with name max_undo_doc_size not found.");
         System.err.println("default max_undo_doc_size used :" + maxUndoDocSize);
      }

      value = props.getProperty("homepage");

      if (value != null)
      {

         try
         {
            // new URL needs a known protocol: text without a scheme, such as "intro.html", throws
            // MalformedURLException and falls into the fallback below.
            homepage = new URL(value.trim());
         }
         catch (MalformedURLException mue)
         {
            System.err.println("property with name homepage has invalid value");
            System.err.println("default homepage is used");
            // The fallback resolves intro.html relative to HTMLResourceLoader's package on the
            // class path.
            homepage = HTMLResourceLoader.class.getResource("intro.html");
         }
      }
      else
      {
         System.out.println("property with name homepage  not found.");
         System.out.println("default homepage is used");
         // The same fallback applies when the key is absent, so after this method homepage is
         // never left at a previous custom value by a missing key.
         homepage = HTMLResourceLoader.class.getResource("intro.html");
      }

      value = props.getProperty("load_elementpane");

      if (value != null)
      {
         // The pane flags from here to allow_format_unwellformed follow the boolean rule above,
         // each logging the kept default when missing.
         loadElementPane = Boolean.valueOf(value.trim())
                                  .booleanValue();
      }
      else
      {
         System.out.println("property with name load_elementpane not found.");
         System.out.println("default will be used :" + loadElementPane);
      }

      value = props.getProperty("tree_left_element_pane");

      if (value != null)
      {
         treeLeftElementPane = Boolean.valueOf(value.trim())
                                      .booleanValue();
      }
      else
      {
         System.out.println("property with name tree_left_element_pane not found.");
         System.out.println("default will be used :" + treeLeftElementPane);
      }

      value = props.getProperty("load_browserpane");

      if (value != null)
      {
         loadBrowserPane = Boolean.valueOf(value.trim())
                                  .booleanValue();
      }
      else
      {
         System.out.println("property with name load_browserpane not found.");
         System.out.println("default will be used :" + loadBrowserPane);
      }

      value = props.getProperty("load_filetrees");

      if (value != null)
      {
         loadFileTrees = Boolean.valueOf(value.trim())
                                .booleanValue();
      }
      else
      {
         System.out.println("property with name load_filetrees not found.");
         System.out.println("default will be used :" + loadFileTrees);
      }

      value = props.getProperty("xml_show_encoding");

      if (value != null)
      {
         xmlShowEncoding = Boolean.valueOf(value.trim())
                                  .booleanValue();
      }
      else
      {
         System.out.println("property with name xml_show_encoding not found.");
         System.out.println("default will be used :" + xmlShowEncoding);
      }

      value = props.getProperty("text_show_encoding");

      if (value != null)
      {
         textShowEncoding = Boolean.valueOf(value.trim())
                                   .booleanValue();
      }
      else
      {
         System.out.println("property with name text_show_encoding not found.");
         System.out.println("default will be used :" + textShowEncoding);
      }

      value = props.getProperty("xml_source_pane_grab_focus");

      if (value != null)
      {
         xmlSourcePaneGrabFocus = Boolean.valueOf(value.trim())
                                         .booleanValue();
      }
      else
      {
         System.out.println("property with name xml_source_pane_grab_focus not found.");
         System.out.println("default will be used :" + xmlSourcePaneGrabFocus);
      }

      value = props.getProperty("open_xml_in_source_pane");

      if (value != null)
      {
         openXmlInSourcePane = Boolean.valueOf(value.trim())
                                      .booleanValue();
      }
      else
      {
         System.out.println("property with name open_xml_in_source_pane not found.");
         System.out.println("default will be used :" + openXmlInSourcePane);
      }

      // initial_format_xml and indent_with_tabs are read silently: nothing is printed when they
      // are missing.
      if ((value = props.getProperty("initial_format_xml")) != null)
      {
         initialFormatXml = Boolean.valueOf(value.trim())
                                   .booleanValue();
      }

      if ((value = props.getProperty("indent_with_tabs")) != null)
      {
         indentWithTabs = Boolean.valueOf(value.trim())
                                 .booleanValue();
      }

      value = props.getProperty("allow_format_unwellformed");

      if (value != null)
      {
         allowFormatUnwellformed = Boolean.valueOf(value.trim())
                                          .booleanValue();
      }
      else
      {
         System.out.println("property with name allow_format_unwellformed not found.");
         System.out.println("default will be used " + allowFormatUnwellformed);
      }

      value = props.getProperty("prefer_desktop_launcher");

      if (value != null)
      {
         preferDesktopLauncher = Boolean.valueOf(value.trim())
                                        .booleanValue();
      }
      else
      {
         System.out.println("property with name prefer_desktop_launcher not found.");
         System.out.println("default will be used :" + preferDesktopLauncher);
      }

      value = props.getProperty("insert_default_attributes");

      if (value != null)
      {
         insertDefaultAttributes = Boolean.valueOf(value.trim())
                                          .booleanValue();
      }
      else
      {
         System.out.println("property with name insert_default_attributes not found.");
         System.out.println("default will be used :" + insertDefaultAttributes);
      }

      value = props.getProperty("preference_api");

      if (value != null)
      {

         // Compared exactly and case-sensitively on the untrimmed text, so "system" or " SYSTEM "
         // reach the invalid branch and keep the default chosen at class load.
         if (value.equals("SYSTEM") || value.equals("CUSTOM"))
         {
            preferenceApi = value;
            System.out.println("Property to store preferences found with value :" + value);
         }
         else if (value.trim()
                       .equals(""))
         {
            System.out.println("Property to store preferences found with blanks");
            System.out.println("default will be used :" + preferenceApi);
         }
         else
         {
            System.out.println("Property to store preferences has invalid value");
            System.out.println("default will be used :" + preferenceApi);
         }
      }
      else
      {
         System.out.println("property with name preference_api set to default : " + preferenceApi);
      }

      // Found values are echoed as read, before trimming.
      if ((value = props.getProperty("use_system_icons")) != null)
      {
         useSystemIcons = Boolean.valueOf(value.trim())
                                 .booleanValue();
         System.out.println("Property use_system_icons found with value :" + value);
      }
      else
      {
         System.out.println(
            "property use_system_icons not found, default used :" + useSystemIcons
         );
      }

      if ((value = props.getProperty("cache_system_icons")) != null)
      {
         cacheSystemIcons = Boolean.valueOf(value.trim())
                                   .booleanValue();
         System.out.println("Property cache_system_icons found with value :" + value);
      }
      else
      {
         System.out.println(
            "property cache_system_icons not found, default used :" + cacheSystemIcons
         );
      }

      // screen_width and screen_height print nothing when missing and report parse failures only
      // on standard error.
      value = props.getProperty("screen_width");

      if (value != null)
      {

         try
         {
            screenWidth = Integer.parseInt(value.trim());
         }
         catch (Exception e)
         {
            System.err.println("screen width could not be set, check your property file");
         }
      }

      value = props.getProperty("screen_height");

      if (value != null)
      {

         try
         {
            screenHeight = Integer.parseInt(value.trim());
         }
         catch (Exception e)
         {
            System.err.println("screen height could not be set, check your property file");
         }
      }

      value = props.getProperty("editor_fontsize");

      if (value != null)
      {

         try
         {
            // A failed parse keeps the previous editor font size and, unlike the missing-key case,
            // does not print it.
            editorFontSize = Integer.parseInt(value.trim());
         }
         catch (Exception e)
         {
            System.err.println("editor fontsize could not be set, check your property file");
         }
      }
      else
      {
         System.out.println("property with name editor_fontsize not found.");
         System.out.println("default will be used :" + editorFontSize);
      }

      value = props.getProperty("console_fontsize");

      if (value != null)
      {

         try
         {
            consoleFontSize = Integer.parseInt(value.trim());
         }
         catch (Exception e)
         {
            System.err.println("console fontsize could not be set, check your property file");
         }
      }
      else
      {
         System.out.println("property with name console_fontsize not found.");
         System.out.println("default will be used :" + consoleFontSize);
      }

      if ((value = props.getProperty("use_file_type_expression")) != null)
      {
         useFileTypeExpression = Boolean.valueOf(value.trim())
                                        .booleanValue();
         System.out.println("Property use_file_type_expression found with value :" + value);
      }
      else
      {
         System.out.println(
            "property use_file_type_expression not found, default used :" + useFileTypeExpression
         );
      }

      if ((value = props.getProperty("use_cached_file_type_in_infopane")) != null)
      {
         useCachedFileTypeInInfoPane = Boolean.valueOf(value.trim())
                                              .booleanValue();
         System.out.println("Property use_cached_file_type_in_infopane found with value :" + value);
      }
      else
      {
         System.out.println(
            "property use_cached_file_type_in_infopane not found, default used :" + useCachedFileTypeInInfoPane
         );
      }

      if ((value = props.getProperty("file_type_determination_pattern")) != null)
      {

         try
         {
            // Compiled only to validate; the untrimmed text is what gets stored. An invalid
            // pattern such as "([a-z" throws PatternSyntaxException and the previous pattern
            // stays.
            Pattern.compile(value);
            fileTypeDeterminationPattern = value;
         }
         catch (Exception e)
         {
            System.err.println("property with name file_type_determination_pattern has invalid value");
            System.out.println("default file_type_determination_pattern is used :"
               + fileTypeDeterminationPattern
            );
         }
      }
      else
      {
         System.out.println(
            "property with name file_type_determination_pattern  not found, default used :"
               + fileTypeDeterminationPattern
         );
      }

      if ((value = props.getProperty("file_type_determination_exclude_pattern")) != null)
      {

         try
         {
            // Same validate-then-store rule as file_type_determination_pattern.
            Pattern.compile(value);
            fileTypeDeterminationExcludePattern = value;
         }
         catch (Exception e)
         {
            System.err.println("property with name file_type_determination_exclude_pattern has invalid value");
            System.out.println("default file_type_determination_exclude_pattern is used :"
               + fileTypeDeterminationExcludePattern
            );
         }
      }
      else
      {
         System.out.println(
            "property with name file_type_determination_exclude_pattern  not found, default used :"
               + fileTypeDeterminationExcludePattern
         );
      }

      if ((value = props.getProperty("system_icons_caching_exclude_pattern")) != null)
      {

         try
         {
            // Same validate-then-store rule; the error line goes to standard error while the kept
            // default goes to standard output.
            Pattern.compile(value);
            systemIconsCachingExcludePattern = value;
         }
         catch (Exception e)
         {
            System.err.println("property with name system_icons_caching_exclude_pattern has invalid value");
            System.out.println("default system_icons_caching_exclude_pattern is used :"
               + systemIconsCachingExcludePattern
            );
         }
      }
      else
      {
         System.out.println(
            "property with name system_icons_caching_exclude_pattern  not found, default used :"
               + systemIconsCachingExcludePattern
         );
      }
   }
}
