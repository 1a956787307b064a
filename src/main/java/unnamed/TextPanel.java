/*
 * Splits a string into display lines and draws them either as a scrolling window or page by page.
 * setText, setSize and layout all re-run split, which fills lines and pageStart and re-clamps
 * firstLine. paint scrolls one line per key, while paintPage steps by pages whose length pageLines
 * works out from the height, the line gap and the page marks. Both read keys from
 * MainCanvas.keyPressed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Text wrapped to a width with the canvas font, shown a part at a time. */
public final class TextPanel {

    public int firstLine;
    public int visibleLines;
    public int lineCount;

    private String text = "";
    private String[] lines = new String[0];
    /** Whether a line was begun by a page mark. */
    private boolean[] pageStart = new boolean[0];
    private int width = 220;
    private int height = 320;
    private int color;
    private String pageMark;
    private String lineMark = "|";
    private boolean center;
    private boolean wrap = true;

    public TextPanel() {
        visibleLines = height / MainCanvas.fontHeight;
    }

    public void setText(String text) {
        this.text = text;
        split();
    }

    public int countLines() {
        return lineCount;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        visibleLines = height / MainCanvas.fontHeight;
        split();
    }

    /** Lays the text out in w x h: pageMark begins a new page, lineMark a new line; wrap breaks long lines. */
    public void layout(int w, int h, String pageMark, String lineMark, boolean center, boolean wrap) {
        this.pageMark = pageMark;
        this.lineMark = lineMark;
        this.center = center;
        this.wrap = wrap;
        setSize(w, h);
    }

    public void scrollTo(int line) {
        // Clamps to 0..lineCount - visibleLines; with 10 lines and 4 visible, scrollTo(99) gives
        // 6, and when all lines fit the bound goes negative and max pins it at 0.
        firstLine = Math.max(0, Math.min(line, lineCount - visibleLines));
    }

    private void split() {
        // Each pass of the loop closes at most one line, and it runs length + 1 times, so this
        // many slots always suffice.
        String[] out = new String[text.length() + 1];
        boolean[] starts = new boolean[out.length];
        int n = 0;
        StringBuffer line = new StringBuffer();
        boolean newPage = false;
        for (int i = 0; i <= text.length(); i++) {
            // pageMark stays null until layout sets it, so setText alone breaks only at lineMark
            // and newlines.
            boolean page = pageMark != null && text.startsWith(pageMark, i);
            boolean mark = text.startsWith(lineMark, i);
            if (i < text.length() && !page && !mark && text.charAt(i) != '\n') {
                char c = text.charAt(i);
                if (c != '\r') {
                    line.append(c);
                    // Breaks once the line gets wider than width and carries the overflowing char
                    // to the next line; length > 1 keeps a single wide char from leaving an empty
                    // line behind.
                    if (wrap && line.length() > 1 && MainCanvas.font.stringWidth(line.toString()) > width) {
                        starts[n] = newPage;
                        newPage = false;
                        out[n++] = line.toString().substring(0, line.length() - 1);
                        line.setLength(0);
                        line.append(c);
                    }
                }
                continue;
            }
            // A mark or newline closes the line even when it is empty, so blank lines count; at
            // the end only a non-empty line is kept, so "a\n" gives one line.
            if (i < text.length() || line.length() > 0) {
                starts[n] = newPage;
                // newPage passes to the next line closed, flagging that line as a page start.
                newPage = page;
                out[n++] = line.toString();
                line.setLength(0);
            }
            // Skips the rest of a multi-char mark; the loop's i++ steps past its first char.
            i += page ? pageMark.length() - 1 : mark ? lineMark.length() - 1 : 0;
        }
        lines = new String[n];
        pageStart = new boolean[n];
        System.arraycopy(out, 0, lines, 0, n);
        System.arraycopy(starts, 0, pageStart, 0, n);
        lineCount = n;
        scrollTo(firstLine);
    }

    /** Draws the visible lines; with keys, up/2 and down/8 scroll a line. */
    public void paint(int x, int y, boolean keys) {
        if (keys) {
            int key = MainCanvas.keyPressed;
            // -1 and -2 are the up and down arrows; 50 and 56 are the chars '2' and '8'.
            if (key == -1 || key == 50) {
                scrollTo(firstLine - 1);
            } else if (key == -2 || key == 56) {
                scrollTo(firstLine + 1);
            }
        }
        MainCanvas.graphics.setFont(MainCanvas.font);
        for (int i = 0; i < visibleLines && firstLine + i < lineCount; i++) {
            drawText(lines[firstLine + i], x, y + i * MainCanvas.fontHeight, color, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Number of lines of the page that begins at line, lineGap pixels between lines. */
    private int pageLines(int line, int lineGap) {
        int n = 1;
        int perPage = Math.max(1, height / (MainCanvas.fontHeight + lineGap));
        // A page also ends before a flagged line: "a|b\c\nd" laid out with page mark "\" gives a,
        // b, c, d with c flagged, so with room for 3 the pages are a, b and c, d.
        while (n < perPage && line + n < lineCount && !pageStart[line + n]) {
            n++;
        }
        return n;
    }

    /** Draws the page from firstLine; with keys, up/2 and down/8 turn a page. */
    public void paintPage(int x, int y, int anchor, boolean outline, boolean keys, int lineGap, Graphics g) {
        if (g == null) {
            g = MainCanvas.graphics;
        }
        int key = keys ? MainCanvas.keyPressed : 0;
        if ((key == -2 || key == 56) && firstLine + pageLines(firstLine, lineGap) < lineCount) {
            firstLine += pageLines(firstLine, lineGap);
        } else if ((key == -1 || key == 50) && firstLine > 0) {
            int start = 0;
            for (int next = 0; next < firstLine; next += pageLines(next, lineGap)) {
                start = next;
            }
            firstLine = start;
        }
        if (center) {
            // Centring draws at the middle of width and swaps the LEFT anchor bit for HCENTER.
            x += width / 2;
            anchor = anchor & ~Graphics.LEFT | Graphics.HCENTER;
        }
        // pageLines returns at least 1, so an empty text is special-cased to draw nothing.
        int n = lineCount == 0 ? 0 : pageLines(firstLine, lineGap);
        for (int i = 0; i < n; i++) {
            GameMain.drawOutlinedText(g, lines[firstLine + i], x, y + i * (MainCanvas.fontHeight + lineGap), anchor, color, outline ? 0 : color);
        }
    }

    public static void drawText(String text, int x, int y, int color, int anchor) {
        MainCanvas.graphics.setColor(color);
        MainCanvas.graphics.drawString(text, x, y, anchor);
    }
}
