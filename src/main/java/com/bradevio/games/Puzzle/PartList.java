/*
 * Manages the strip of pieces along the bottom of the screen. The strip is a fixed array of cells,
 * filled from index 0 with no gaps, that the player scrolls sideways, drops carried pieces into
 * and drags pieces up out of. Touches arrive through the three dispatchers. A down inside the
 * strip records the point; a later move either scrolls the strip or, on a mostly vertical drag,
 * removes the touched piece and hands it to the owner's Motion as the carried part; an up below
 * the strip top inserts the carried part. Insertion and removal also move the part within the
 * Picture's array, which sets drawing and hit-test order.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

class PartList {

  // scroll vars
  int scrollSpace = 3;
  int scrollMinWidth = 40;
  int scrollHeight = 4;
  /**
   * Top of the scroll indicator bar, set in the constructor to sit scrollSpace pixels above the
   * strip: on a screen 800 high, startY is 724 and this is 724-4-3 = 717.
   */
  int scrollStartY;
  // free space (how much parts is inserted)
  int inserted_parts=0;


  // coords and size vars
  float startX=0; // start point of line
  float startY=0;
  public static float sizeY=76;
  float sizeX=76;
  /**
   * Cell i starts at startX + i*stepX and is sizeX wide, leaving a 5-pixel gap; moveLine keeps
   * startX between 0 and screenSizeX minus the line length.
   */
  float stepX=81;
  public int getStartX(){return (int)startX;}
  public int getStartY(){return (int)startY;}

  /**
   * Drop tolerances: a part counts as over the strip when its reference point is within gravityY
   * above startY, and each cell's catch range is shifted gravityX to the left.
   */
  int gravityX = 20;
  int gravityY = 10;

  /**
   * FREE until a down lands in the strip, CAPTCHURED while the drag direction is still undecided,
   * MOVING_LINE once a horizontal drag scrolls the strip.
   */
  public static final int    FREE_STATUS = 0;
  public static final int    CAPTCHURED_STATUS = 1;
  public static final int    MOVING_LINE_STATUS = 2;
  boolean isBlocked = false;
  Panel owner;
  Rect redrawRect;


  int screenSizeX = 0;
  int screenSizeY = 0;

  protected int limit=10; // tolerance for mouse move
  /**
   * tempX is updated on every scroll step, so moveLine receives only the increment since the last
   * move.
   */
  protected float tempX;
  protected float tempY;
  int cursorStatus=FREE_STATUS;

  public void setLockStatus(boolean status) {
    isBlocked = status;
  }

  public Part[] getParts() {
    return parts;
  }

  public void destroy() {
    redrawRect = null;

    if (parts != null) {
      int parts_len = parts.length;
      for (int i=0; i<parts_len; i++) parts[i] = null;
    }
  }

  public void setCursorStatus(int stat) {
    cursorStatus=stat;
  }

  /**
   * Returns false without recording anything when the touch hits a board piece that is not in the
   * strip, leaving that touch to other handlers; the membership scan stops at the first null
   * because cells are packed.
   */
  public boolean onDownActionDispatcher(float x, float y) {
    if (isBlocked) return false;

    Part p = owner.getPicture().getClickedPart(x, y);
    if (p != null) {
      boolean check = true;
      int parts_len = parts.length;
      for (int i=0; i<parts_len; i++) {
        if (parts[i] == null) break;
        if (parts[i] == p) {check = false; break;}
      }
      if (check == true) return false;
    }

    boolean need_redraw = false;
    
    // we got Down event - find current status for cursor
    Log.i("PUZZLE", "onDownActionDispatcher: "+cursorStatus);
    // Only a down at or below the strip top starts tracking; the stored point lets the next move
    // measure direction and distance.
    if (cursorStatus==FREE_STATUS) {
      
      if (y>=startY) {
        tempX=x;
        tempY=y;
        cursorStatus=CAPTCHURED_STATUS;
        Log.i("PUZZLE", "REGISTR CLICK: SET CAPCHURED STATUS");
        need_redraw = true;
      }
      
    }    
    return need_redraw;
  }

  /**
   * Does nothing while Motion carries a part; otherwise the first move exceeding limit pixels
   * along its dominant axis decides between lifting a part and scrolling.
   */
  public boolean onMoveActionDispatcher(float x, float y) {
    if (isBlocked) return false;

    Motion motion = owner.getMotion();

    boolean need_redraw=false;
    if (cursorStatus!=FREE_STATUS) {
      // if no current part
      if (motion.getCurrentPart()==null) {
        // we must keep CAPTCHURED_STATUS, or start MOVING_LINE
        if (cursorStatus==CAPTCHURED_STATUS) {
          // registr really moving?
          if ((Math.abs(tempY-y)>Math.abs(tempX-x))&&
              (Math.abs(tempY-y)>limit)
          ) {
            // Vertical drag: a down at (100,750) moved to (105,700) gives dy 50 > dx 5 and 50 >
            // 10, so the part under the down point is lifted and the state is reset.
            cursorStatus = FREE_STATUS;
            return deletePart(tempX, tempY, x, y);
          } else
          if ((Math.abs(tempX-x)>Math.abs(tempY-y))&&
              (Math.abs(tempX-x)>limit)
          ) {
            // A move within limit on both axes keeps CAPTCHURED; a horizontal one switches to
            // scrolling for the rest of the gesture.
            cursorStatus = MOVING_LINE_STATUS;
          }
        }
        if (cursorStatus==MOVING_LINE_STATUS) {
          // scroll line
          Log.i("PUZZLE", "MOVING LINE");
          need_redraw = moveLine(x-tempX);
          tempX=x;
        } else need_redraw = true;
      }
    }
    return need_redraw;
  }

  /**
   * Inserts the carried part only when the up is below the strip top and no scroll or lift is in
   * progress; any other release just resets to FREE.
   */
  public boolean onUpActionDispatcher(float x, float y) {
    if (isBlocked) return false;

    Motion motion = owner.getMotion();

    boolean need_redraw = false;
    Log.i("PUZZLE", "onUpActionDispatcher: "+cursorStatus);
    if ((y>startY)&&(cursorStatus==FREE_STATUS)&&(motion.getCurrentPart()!=null)) {
      Log.i("PUZZLE", "TRY TO ADD PART");
      need_redraw=addPart(x,y);
    } else {
      cursorStatus = FREE_STATUS;
    }
    return need_redraw;
  }

  // pointers
  Part[] parts;
  int parts_num;
  // VISUAL PART IN BOTTOM
  Bitmap line_bg;

  // check - is there any free escape parts
  public boolean hasEscapes(float sx) {
    // Reports an empty cell whose left edge lies from one step left of the screen up to its right
    // edge, stopping once positions pass the screen.
    float x = sx;
    for (int i=0; i<parts_num; i++) {
      if ((x>=-stepX)&&(x<=screenSizeX)&&(parts[i]==null)) return true;
      if (x>screenSizeX) break;
      x+=stepX;
    }
    return false;
  }

  /**
   * Clamps the new offset: it becomes 0 if positive, if the strip is empty or if the whole line
   * fits, and otherwise may not go below screenSizeX minus the line length. Ten parts give a line
   * of 9*81+76 = 805, so on a 480-wide screen startX stays within -325..0.
   */
  public boolean moveLine(float delta) {
    float newStartX = startX+delta;
    if (!((newStartX>0)||(inserted_parts==0)||((screenSizeX)>(inserted_parts-1)*stepX+sizeX))) {
      if ((Math.abs(newStartX)+screenSizeX)>((inserted_parts-1)*stepX+sizeX)) {
        newStartX = -((inserted_parts-1)*stepX+sizeX)+screenSizeX;
        // delta is recomputed from the clamped offset so parts move exactly as far as startX and
        // stay aligned with their cells.
        delta = newStartX - startX;
      }
    } else {newStartX=0;  delta = newStartX - startX;}

    // scroll line
    for (int i=0; i<inserted_parts; i++) {
      parts[i].setX(parts[i].getX()+delta);
    }

    // reposition line
    startX = newStartX;

    owner.invalidate(redrawRect);
    return true;
  }

  protected void setCoords(int i, Part p) {
    // Centres the facet in cell i horizontally and in the band from startY to the screen bottom
    // vertically, then subtracts the part's local offsets.
    float px = startX+stepX*i+sizeX/2-p.getFacet_size()/2-p.getLocal_x();
    float py = startY+(screenSizeY-startY)/2-p.getFacet_size()/2-p.getLocal_y();
    Log.i("PUZZLE", "SET COORDS: "+px+","+py);
    Log.i("PUZZLE", "USING LOCALS: "+p.getLocal_x()+","+p.getLocal_y());
    p.setX(px);
    p.setY(py);
  }

  /**
   * Puts p in cell i and carries each displaced part one cell right until an empty cell absorbs
   * it; the count rises once, for the one new part.
   */
  protected void insertPart(int i, Part p, boolean needSetCoords) {
    inserted_parts++;
    for (int j=i; (j<parts_num)&&(p!=null); j++) {
      Part t = parts[j];
      if (needSetCoords) setCoords(j, p);
      parts[j]=p;
      p=t;
    }
  }

  public boolean addPart(float x, float y) {
    Motion motion = owner.getMotion();

    // get current part
    Part part = motion.getCurrentPart();
    // check it is on bottom
    float curr_part_end_y = part.getY();
    // The part is accepted only if its y plus local_y plus gravityY reaches the strip top;
    // otherwise false is returned and the part stays carried.
    if ((curr_part_end_y + part.getLocal_y() + gravityY)>=startY) {
      SoundManager.playSound(0);
      // find cell
      float nextXPos = startX;
      Log.i("PUZZLE", "FIND CELL");
      for (int i=0; i<parts_num; i++) {
        Log.i("PUZZLE", "LOOK AT CELL #"+i);
        float pointer_x = part.getX() + part.getLocal_x();
        // Takes the first cell that is empty or whose catch range contains the part's reference x;
        // since cells are packed, an empty cell is the end of the line.
        if ((parts[i]==null)||((nextXPos-gravityX<=pointer_x)&&(pointer_x<=nextXPos+stepX-gravityX))) {
          Log.i("PUZZLE", "GOT CELL");
          insertPart(i, part, true);
          break;
        }
        nextXPos+=stepX;
      }
      // Index 0 of the Picture array is drawn first and hit-tested last.
      owner.getPicture().makePartFirst(part);

      // The redraw area then runs from the part's former top, or the scroll bar if higher, to the
      // screen bottom, covering its old place and the strip.
      motion.unsetCurrentPart();
      
      // optimizite: calc int screen coords for InvalidateRect
      owner.invalidate(new Rect(0, (int)Math.min(curr_part_end_y, scrollStartY), screenSizeX, screenSizeY));
    } else {
      return false;
    }
    return true;
  }

  /**
   * Slides each later part one cell left and repositions it, then clears the last cell so the
   * array stays packed; an empty cell returns null without changing the count.
   */
  protected Part removePart(int i) {
    // an empty cell holds nothing to remove
    if (parts[i]==null) return null;
    inserted_parts--;
    Part p = parts[i];
    for (int j=i; (j<parts_num-1)&&(parts[j]!=null); j++) {
      parts[j]=parts[j+1];
      if (parts[j]!=null) setCoords(j, parts[j]);
    }
    parts[parts_num-1]=null;
    return p;
  }

  public boolean deletePart(float x1, float y1, float x2, float y2) {
    // find cell
    boolean need_redraw = false;

    float nextXPos = startX;
    Part part = null;
    Motion motion = owner.getMotion();
    Log.i("PUZZLE", "REMOVING PARTS");
    int i;
    for (i=0; i<parts_num; i++) {
      Log.i("PUZZLE", nextXPos+";"+(nextXPos+stepX)+";"+x1+";"+y1+";"+x2+";"+y2);
      // The cell is chosen by the down point x1, not the current finger position.
      if ((nextXPos<=x1)&&(x1<=nextXPos+stepX)) {
        // it is, remove part
        Log.i("PUZZLE", "REMOVE "+i+" PART");
        part=removePart(i);
        // The end of the Picture array is drawn last, above everything, and hit-tested first.
        if (part!=null) owner.getPicture().makePartLast(part);
        break;
      }
      nextXPos+=stepX;
    }
    if (part!=null) {

      float old_part_x = part.getX();
      float old_part_y = part.getY();
      // new start
      part.setX(old_part_x+x2-x1);
      part.setY(old_part_y+y2-y1);
      // The next moves keep the finger's offset from the part.
      motion.diff_x = (int)(old_part_x-x1);
      motion.diff_y = (int)(old_part_y-y1);
      // check escapes
      motion.setCurrentPart(part);

      // A found part means i is below parts_num, so this shifts by stepX, scrolling back one cell
      // when the removal left an empty cell visible; moveLine clamps the shift.
      if (hasEscapes(startX)) {
        if (!(moveLine((i==parts_num)? sizeX:stepX))) owner.invalidate(redrawRect);
      } else {
        owner.invalidate(redrawRect);
      }

      need_redraw=true;
    }
    return need_redraw;
  }

  public void drawBgPart(Canvas cns, int i) {
    float x = startX+stepX*i;
    cns.drawBitmap(line_bg, x, startY, StyleConfig.simple_trunsparent_paint);
  }

  private void drawScroll(Canvas cns) {
    int screenWidth = owner.getWidth();
    Log.d("PUZZLE", "drawScroll parts.length: "+inserted_parts);
    float lineSize = (inserted_parts==0)? 0:(inserted_parts-1)*stepX+sizeX;
    float k = (lineSize==0)? 1:screenWidth/lineSize;
    Log.d("PUZZLE", "drawScroll koeff: "+k);
    if (k>1) k=1;
    int scrollWidth = (int)(screenWidth*k);
    if (scrollWidth<scrollMinWidth) scrollWidth=scrollMinWidth;
    float postion = (lineSize==0)? 0:(0-startX)/lineSize;
    postion *=screenWidth;
    Log.d("PUZZLE", "scrollWidth: "+scrollWidth);
    Rect rect= new Rect((int)postion, scrollStartY, (int)postion+scrollWidth, scrollStartY+scrollHeight);
    cns.drawRect(rect, StyleConfig.dark_trunsparent_paint);
  }

  public void draw(Canvas cns) {
    drawScroll(cns);

    int parts_len = parts.length;
    // Every cell gets its tile, occupied or not, with the part drawn over it.
    for (int i=0; i<parts_len; i++) {
      drawBgPart(cns, i);
      if (parts[i]!=null) parts[i].draw(cns);
    }
  }

  public PartList(Panel newOwner,
                  int newParts_num,
                  int newScreenSizeX,
                  int newScreenSizeY,
                  int offsetX,
                  boolean need2continue) {
    owner=newOwner;
    parts_num=newParts_num;
    parts = new Part[parts_num];

    // calc size
    screenSizeX = newScreenSizeX;
    screenSizeY = newScreenSizeY;
    startY=screenSizeY-sizeY;
    scrollStartY = (int)(startY-scrollHeight-scrollSpace);

    // reload Add Parts here
    if (need2continue) {
      WrapperDB.LineData[] ld = Globals.db.getLine();
      Picture pic = owner.getPicture();
      // Inserting saved entries from last to first at cell 0 keeps their saved order; stored
      // coordinates are kept, only shifted left by offsetX.
      for (int i=ld.length-1; i>=0; i--) {
        Part part = pic.getPartById(ld[i].getPartId());
        part.setX(part.getX()-offsetX);
        insertPart(0, part, false);
      }
    }

    // Scrolling and lifting redraw this area: the scroll bar and the strip.
    redrawRect = new Rect(0, scrollStartY, screenSizeX, screenSizeY);

    line_bg = BitmapFactory.decodeResource(owner.getResources(), R.drawable.line_bg_76x76);

  }
}
