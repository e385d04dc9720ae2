/*
 * Parses text marked with | commands and drives a TextSink with the result: ordinary tokens are
 * appended as text, and each |x token calls the matching sink method or inserts a course value.
 * The static helpers pair a parser with a small sink (FontHolder, ColorHolder, IntHolder or
 * TextCollector) to extract a font, color, integer or re-rendered string. The constructors may add
 * a |y stylesheet prefix. parse then tokenizes with ArgumentTokenizer or TokenStack, depending on
 * isCcaLaunch, and expands each |y in place by pushing the stylesheet's tokens back onto the
 * tokenizer. The sink and text stay held until reset, and the static course info is shared by all
 * instances.
 */
package com.zenvinor.shared.io;

import com.zenvinor.shared.player.ContentInfo;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.ArgumentTokenizer;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.TokenStack;
import com.zenvinor.shared.util.Tokenizer;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Method;
import java.util.StringTokenizer;


public class TextParser
{
  /**
   * Set when a |h link is handled in the isCcaLaunch branch; while it is set, a |p token makes the
   * next |h token get a leading space.
   */
  protected boolean linkActive = false;
    /**
     * Course info fetched lazily from PlayerContext and shared by all parsers; reset on any
     * instance clears it for all of them.
     */
    private static ContentInfo playerInfo = null;

    public int  getWidth()
    {
        return sink.getWidth();
    }

    public int  getHeight()
    {
        return sink.getHeight();
    }

    /**
     * Parses with a sink that only tracks a font, starting from Helvetica plain 10; for example
     * "|s 14 |b" gives the mapped font at size 14, bold. Commands from the default stylesheet
     * prefix run first, so the text's own commands override them.
     */
    public static Font parseFont(String source)
    {
        FontHolder holder = new FontHolder();
        TextParser parser = new TextParser(source, holder);

        parser.parse();

        return(holder.getFont());
    }

    /**
     * Same as parseFont but starts from defaultFont, which must be non-null whenever the source
     * holds a font command.
     */
    public static Font parseFontWithDefault(String source, Font defaultFont)
    {
        FontHolder holder = new FontHolder(defaultFont);
        TextParser parser = new TextParser(source, holder);

        parser.parse();

        return(holder.getFont());
    }

    public static Color parseColor(String source)
    {
        ColorHolder holder = new ColorHolder();
        TextParser parser = new TextParser(source, holder);

        parser.parse();

        return(holder.getColor());
    }

    /**
     * IntHolder keeps only the first |s size, so a size set by the leading stylesheet wins over
     * one in the text; with no |s at all, defaultValue comes back.
     */
    public static int parseIntValue(String source,
                                    int defaultValue)
    {
        IntHolder holder = new IntHolder(defaultValue);
        TextParser parser = new TextParser(source, holder);

        parser.parse();

        return(holder.getValue());
    }

    /**
     * Null gives an empty string, and trimmed text without a bar is returned unparsed. Otherwise a
     * trailing |n is cut off; for example "Hi |n " trims to "Hi |n" and is cut to "Hi ". The text
     * is then parsed with stylesheet -1, so no |y prefix is added.
     */
    public static String toPlainText(String source)
    {
        if (source != null)
        {
            source = source.trim();
            if (source.indexOf("|") != -1)
            {
                if (source.endsWith("|n"))
                {
                    source = source.substring(0, source.length() - 2);
                }

                TextCollector collector = new TextCollector();
                TextParser parser = new TextParser(source, collector, -1);

                parser.parse();

                return(collector.getPlainText());
            }
            else
            {
                return(source);
            }
        }
        else
        {
            return("");
        }
    }

    /**
     * Unlike toPlainText, a null source is passed straight to the parser.
     */
    public static String toFormattedText(String source)
    {
        TextCollector collector = new TextCollector();
        TextParser parser = new TextParser(source, collector, -1);

        parser.parse();

        return(collector.getFormattedText());
    }

    public static String toPageText(String source)
    {
        TextCollector collector = new TextCollector();
        TextParser parser = new TextParser(source, collector, -1);

        parser.parse();

        return(collector.getPageText());
    }

    /**
     * Used only when parse builds an ArgumentTokenizer in the isCcaLaunch branch.
     */
    private TagMatcher tagMatcher = new TagMatcher(this);

    public String getPlainText()
    {
        return toPlainText(text);
    }

    /**
     * Also clears the static playerInfo, so the next context lookup in any parser fetches it
     * again. parse needs a sink and text, so it cannot run after this.
     */
    public void reset()
    {
        sink = null;
        playerInfo = null;
        text = null;
    }

    /**
     * Reads the next token as the argument, or uses an empty string when none is left. Example:
     * "|c FF0000" parses hex to 0xFF0000, builds red and passes SkinUtil's tag for it to setColor.
     * A non-numeric |s or |c argument throws NumberFormatException, which processCommand catches
     * and reports.
     */
    private void handleStyleCommand(char code, Tokenizer st)
    {
        String arg = "";

        if (st == null)
            return;

        if (st.hasMoreTokens2())
        {
            arg = st.nextToken2();
        }

        switch (code)
        {
        case 's':
            sink.setFontSize(Integer.parseInt(arg));
            break;

        case 'f':
            sink.setFontName(arg);
            break;

        case 'a':
            // the stylesheet argument is applied as the font name as well
            sink.setStyleSheet(arg);
            sink.setFontName(arg);
            break;

        case 'c':
            int colorInt = Integer.parseInt(arg, 16);
            Color color = new Color(colorInt);
            sink.setColor(SkinUtil.colorToTag(color));
            break;

        case 'y':
            try {
                // The stylesheet's tokens are pushed back so they are read next, ahead of the rest
                // of the text; expandStyleSheet handles its own errors and returns an empty
                // string.
                st.pushTokens(expandStyleSheet(Integer.parseInt(arg)));
            } catch (ArrayIndexOutOfBoundsException ex) {
                System.out.println("TextParser: bad stylesheet number: " + Integer.parseInt(arg));
            }
            break;
        }
    }

    /**
     * Handles codes that processCommand does not know. L, Q, T and C append the locale, topic
     * title, path or prefix word by word, each word followed by a space; other codes append
     * nothing while course info exists. Without course info the |code text is kept as written.
     */
    private void appendContextValue(char code)
    {
        if (playerInfo == null)
            playerInfo = PlayerContext.getInstance().getCourseTracker();

        if (playerInfo != null)
        {
            String s = null;

            switch (code)
            {
            case 'L':
                s = playerInfo.getLocale();
                break;

            case 'Q':
                s = playerInfo.getTopicTitle();
                break;

            case 'T':
                s = playerInfo.getPath();
                break;

            case 'C':
                s = playerInfo.getPrefix();
                break;
            }

            if (s != null)
            {
                StringTokenizer st = new StringTokenizer(s);
                while (st.hasMoreTokens())
                {
                    sink.appendText(st.nextToken());
                    sink.appendText(" ");
                }
            }
        }
        else
        {
            sink.appendText("|" + code);
        }
    }

    /**
     * Maps the command character to one sink call. Any exception from the sink or from argument
     * parsing is printed together with the whole text, and parsing goes on.
     */
    private void processCommand(char code, Tokenizer st)
    {
        try {
            switch (code)
            {
            case '1':
                sink.appendSuffix();
                break;

            case '2':
                sink.appendPrefix();
                break;

            case '>':
                sink.setRightAligned();
                break;

            case 'E':
                sink.endLink();
                break;
            // |X ends a link the same way as |E; its target and input box are set in parse before
            // this call.
            case 'X':
                sink.endLink();
                break;

            case 'a':
            case 's':
            case 'y':
            case 'f':
            case 'c':
                handleStyleCommand(code, st);
                break;

            case 'b':
                sink.addBold();
                break;

            case 'D':
                sink.reserveInputBox();
                break;

            case 'e':
                sink.finishItem();
                break;

            case 'h':
                sink.startHyperlink();
                break;

            case 'i':
                sink.setItalic();
                break;

            case 'l':
                sink.startBullet();
                break;

            case 'n':
                sink.addNewline(1);
                break;

            case 'p':
                sink.setPlain();
                break;

            case 'r':
                sink.setCentered();
                break;


            case 't':
                sink.setTab();
                break;

            case 'u':
                sink.setUnderline();
                break;

            case 'w':
                sink.addWordBreak();
                break;

            case 'x':
                sink.finishItem();
                break;

            case 'z':
                sink.setBoldItalic();
                break;

            // "||" produces a single literal bar.
            case '|':
              sink.appendText("|");
                break;

            default:
                appendContextValue(code);
                break;
            }
        }
        catch (Exception e)
        {
            System.out.println("WARNING: TextParser.processCommand(): Error parsing |" + code + " in \"" + text + "\"");
        }
    }

    /**
     * Receives all output; parse needs it non-null, so it is set by the constructors and cleared
     * only by reset.
     */
    private TextSink sink;

    public void parse()
    {

        int             len, count = 0;
        Tokenizer st = null;
        String          token, lastToken;

        int linkNbr = 0;

        boolean Lnewline = false;

        String linkTxt;

      // ArgumentTokenizer uses tagMatcher to know how many arguments follow each command;
      // TokenStack is used when isCcaLaunch is false.
      if(CourseSettings.getInstance().isCcaLaunch()) {
        st = new ArgumentTokenizer(text, tagMatcher);
      }
      else {
        st = new TokenStack(text);
        }


        linkTxt = null;


      if (st != null)
        {
            while ((st != null) && st.hasMoreTokens2())
            {
                token = st.nextToken2();

              // After a |p inside an active link, a following |h token gets a space before it; any
              // token clears the flag.
              if (Lnewline)
                {
                    if (token.equals("|h"))
                    {
                      if (Lnewline)
                           sink.appendText(" ");

                    }

                    Lnewline = false;

                }

                try
                {
                  // Tokens that do not start with a bar, and a lone bar, skip command handling and
                  // are appended as text below.
                  if (token.charAt(0) != '|' || token.length() <= 1)
                    {
                    }
                    else
                    {

                        char c = token.charAt(1);
                        // |X with a suffix names a target with replace set, then sets an input box
                        // of 10; processCommand then ends the link.
                        if (c == 'X')
                        {
                           if (token.length() > 2)
                              sink.setTarget(true, token.substring(2, token.length()));
                           sink.setInputBox(true, "10");
                        }
                        else if ((c == 'h')  && CourseSettings.getInstance().isCcaLaunch())
                        {
                           linkNbr++;
                           linkActive = true;

                           if (token.length() == 2)
                           {
                              token = st.nextToken2();
                              token = token.trim();
                              linkTxt = token;
                           }
                           else
                           {
                              linkTxt = token.substring(2, token.length());
                           }

                           String target = new String("hyperLink"+Integer.toString(linkNbr));
                           sink.setTarget(false, target);

                           sink.setInputBox(false, Integer.toString(linkTxt.length()));

                           // Underlined only when the sink reports a selected color and this link
                           // is the focused one; sinks based on the adapter report null, so they
                           // skip this.
                           if ((sink.getSelectedColor() != null) && target.equals(sink.getFocusedLinkId()))
                              sink.setUnderline();

                           sink.endLink();
                        }
                        else if (c=='E')
                        {
                           // The next token becomes the anchor text before processCommand ends the
                           // link.
                           lastToken = st.nextToken2();
                           if (token.length() > 2)
                              sink.setTarget(false, token.substring(2, token.length()));
                           sink.addAnchor(true, lastToken);
                        }
                        else if (c == 'D')
                        {
                            // The next token is the input box value. A suffix starting with
                            // "editable" is set without replace and any other suffix with replace;
                            // for example "|Deditable1 5" sets target editable1 and box 5, then
                            // processCommand reserves the box.
                            lastToken = st.nextToken2();
                           if (token.length() > 2)
                              sink.setTarget(token.substring(2, token.length()).startsWith("editable")? false: true, token.substring(2, token.length()));
                           sink.setInputBox(true, lastToken);
                        }
                        // Every command, including those handled just above, still goes through
                        // processCommand, and the command token itself is never appended.
                        processCommand(c, st);
                        continue;
                    }
                }
                catch (Exception ex)
                {
                    // A failure while handling a command leaves the token to be appended as
                    // ordinary text below.
                    ex.printStackTrace();
                    System.out.println("TextParser: not a valid number or command after " + token);
                }

              if (linkActive)
                {
                    if (token.equals("|p"))
                        Lnewline = true;
                }
                // Outside isCcaLaunch a space follows every token except the last; tokens from
                // ArgumentTokenizer get no added space.
                sink.appendText(token);
                if (st != null && st.hasMoreTokens2() && !CourseSettings.getInstance().isCcaLaunch())
                   sink.appendText(" ");
            }
            // TextCollector records this closing spaced newline only in its formatted text, as "
            // |n ".
            sink.addSpacedNewline(0, true);
            sink.finish();

        }
         st = null;
    }

    /**
     * Calls StyleSheets.expandStyleSheet by reflection. Any failure, including an out-of-range
     * number wrapped as an invocation error, gives an empty string and is printed only when the
     * DEBUG flag is set.
     */
    private String expandStyleSheet(int number) {
        String retVal = "";
        try {
            Class ssClass = Class.forName("com.zenvinor.shared.io.StyleSheets");
            Class[] classArgs = { int.class };
            Method m = ssClass.getMethod("expandStyleSheet", classArgs);
            Object[] args = { new Integer(number)};

            // The target argument is ignored because the called method is static.
            retVal = (String)m.invoke(ssClass, args);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            if (CourseSettings.getInstance().isFlagSet("DEBUG"))
                System.out.println("Error expanding style sheet " + number);
        }
         return retVal;
    }

    /**
     * Calls StyleSheets.format by reflection; for example (16, "Hi") gives "|y 16 Hi", and any
     * failure gives an empty string.
     */
    private String formatStyleSheet(int num, String str) {
        String retVal = "";
        try {
            Class ssClass = Class.forName("com.zenvinor.shared.io.StyleSheets");
            Class[] classArgs = { int.class, String.class};
            Method m = ssClass.getMethod("format", classArgs);
            Object[] args = { new Integer(num), str };
            retVal = (String)m.invoke(ssClass, args);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            if (CourseSettings.getInstance().isFlagSet("DEBUG"))
                System.out.println("Error inserting stylesheet " + num + " in " + str);
        }
        return retVal;
    }

    /**
     * The source as parsed, possibly with a |y prefix added by the constructor; warnings print it
     * whole.
     */
    private String text;

    /**
     * A stylesheet number of zero or more puts that |y tag in front of the source; a negative
     * number, as the static converters pass, keeps the source unchanged.
     */
    public TextParser(String source, TextSink sink, int stylesheet)
    {
        this.sink = sink;

        if (stylesheet >= 0)
            text = formatStyleSheet(stylesheet, source);
        
        else
            text = source;
    }

    /**
     * Under isCcaLaunch the source is kept as given. Otherwise null or one-character text gets
     * stylesheet 0, text already starting with |y is kept, and anything else gets stylesheet 16;
     * for example "Hello" becomes "|y 16 Hello". A null source becomes "|y 0 null" because
     * StringBuffer appends a null String as "null".
     */
    public TextParser(String source, TextSink sink)
    {
        this.sink = sink;

        if(CourseSettings.getInstance().isCcaLaunch())
          text = source;
        else
        {
            if (source == null || source.length() < 2)
                this.text = formatStyleSheet(0, source);
            else if (source.charAt(0) == '|' && source.charAt(1) == 'y')
                this.text = source;
            else   {
                this.text = formatStyleSheet(16, source);
            }
        }
    }
}
