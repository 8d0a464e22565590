/*
 * Cuts the source bitmap into a grid of square facets and creates a Part for each, giving every
 * piece a tab flag per edge and a start position, random or restored from saved data. The parts
 * array doubles as drawing order: draw paints from first to last, getClickedPart tests from last
 * to first, and makePartFirst and makePartLast move a part to either end. When a saved game is
 * restored, setInit must follow construction to reorder the array by each part's saved order,
 * since construction fills it in grid order.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.util.Random;

class Picture {

  int cols; // simple count
  int rows; // simple count
  Bitmap bitmap;
  Borders borders;
  WrapperDB.PartData[] pd = null;
  Part[] parts = null;
  Boolean isInit = false;
  boolean is_locked=false;
  
  
  public Picture(Panel owner,
                 int screen_width,
                 int screen_height,
                 Bitmap bitmapSource,
                 Bitmap tab_mask,
                 int facet_size) {


    bitmap = bitmapSource;
    
    borders = new Borders(tab_mask);
    // count partition
    cols=bitmap.getWidth()/facet_size;
    rows=bitmap.getHeight()/facet_size;
    Boolean t_border, b_border=null, l_border, r_border;
    Random rand = new Random();
    // old_bs[j] keeps the right-edge flag of row j's piece in the previous column, read back as
    // that row's left edge.
    Boolean[] old_bs = new Boolean[rows];
    int part_count = 0;

    if (owner.isNeed2continue()) {
      pd = Globals.db.getPartsData();
    }
    Log.d("PUZZLE", "NEED TO CONTINUE: "+owner.isNeed2continue());
    Log.d("PUZZLE", "IS PARTS DATA NULL: "+((pd!=null)?"NO":"YES"));
    // mask for tabs
    Boolean[] need_tabs = new Boolean[4];
    int x,y;

    // create parts array
    parts = new Part[cols*rows];

    // Parts are numbered column by column, so piece i,j gets index i*rows+j, the order in which
    // saved part data is read.
    for (int i=0; i<cols; i++) {
      for (int j=0; j<rows; j++) {

        // stop working if the thread was interrupted
        if (Thread.currentThread().isInterrupted()) return;

        if (owner.isNeed2continue()&&(pd!=null)) {
          // THIS MEANS = RESTORE DATA
          Log.d("PUZZLE", "RESTORE DATA");
          int turn = pd[part_count].getTurn();
          need_tabs[0]=pd[part_count].getLtab();
          need_tabs[1]=pd[part_count].getTtab();
          need_tabs[2]=pd[part_count].getRtab();
          need_tabs[3]=pd[part_count].getBtab();

          // Saved flags come in left, top, right, bottom order and are rotated by turn: with turn
          // 1, left takes the saved top flag, top the right, right the bottom and bottom the left.
          l_border=need_tabs[(turn+0)%4];
          t_border=need_tabs[(turn+1)%4];
          r_border=need_tabs[(turn+2)%4];
          b_border=need_tabs[(turn+3)%4];

          // get X and Y
          x=pd[part_count].getX();
          y=pd[part_count].getY();
          Log.d("PUZZLE",
                "ID: "+part_count+
                "; LT: "+l_border+
                "; TT: "+t_border+
                "; RT: "+r_border+
                "; BT: "+b_border+
                "; X: "+x+
                "; Y: "+y);
        
        } else {
          // start logic for find border types
          if (j>0) t_border=!b_border; else t_border=null; // top border
          // Shared edges get opposite flags: top negates the bottom chosen for the piece above,
          // left negates the stored right flag; outer edges are null.
          if (j<rows-1) b_border=rand.nextBoolean(); else b_border=null; // bottom border
          if (i>0) l_border=!old_bs[j]; else l_border=null; // left border
          if (i<cols-1) r_border=rand.nextBoolean(); else r_border=null; // right border
          old_bs[j]=r_border;

          // generate random coords
          int total_size = facet_size;
          // Each edge flagged true adds one tab height, so the random x keeps the whole piece
          // between the left and right movement limits.
          if ((l_border != null)&&(l_border)) total_size+=tab_mask.getHeight();
          if ((r_border != null)&&(r_border)) total_size+=tab_mask.getHeight();
          x=rand.nextInt(owner.getRight_mevement_limit()-
                           total_size-
                           owner.getLeft_mevement_limit());
          x += owner.getLeft_mevement_limit();

          total_size = facet_size;
          if ((t_border != null)&&(t_border)) total_size+=tab_mask.getHeight();
          if ((b_border != null)&&(b_border)) total_size+=tab_mask.getHeight();

          // The vertical range also removes the strip height, PartList.sizeY, so no new piece
          // starts over the bottom strip.
          y = rand.nextInt((owner.getBottom_mevement_limit()-
                            ((int)(PartList.sizeY))-
                            total_size)-
                           owner.getTop_mevement_limit()
          );
          y += owner.getTop_mevement_limit();
        }

        parts[part_count] =
            new Part(this,
                     part_count,
                     i,
                     j,
                     tab_mask,
                     bitmap,
                     facet_size,
                     x,
                     y,
                     l_border,
                     t_border,
                     r_border,
                     b_border,
                     borders);

        part_count++;
      }


    }
  }

  public void setInit(boolean need2continue) {
    isInit = true;
    if (need2continue) {
      Part[] tmp_parts = new Part[parts.length];

      for (WrapperDB.PartData tpd : pd) {
        for (Part tp : parts) {
          // Each saved entry puts its part at the saved order index; pd is then dropped.
          if (tpd.getId()==tp.getId()) {
            tmp_parts[tpd.getOrder()]=tp;
            break;
          }
        }
      }

      parts = tmp_parts;
      pd = null;
    }
  }

  public Boolean isInit() {
    return isInit;
  }

  public WrapperDB.PartData[] getPd() {
    return pd;
  }

  public void destroy() {
    if (borders!=null) {
      borders.destroy();
      borders = null;
    }
    
    if (parts != null) {
      int parts_len = parts.length;
      for (int i=0; i<parts_len; i++) {
        if (parts[i] != null) {
          parts[i].destroy();
          parts[i] = null;
        }
      }
    }

  }
  public Bitmap getBitmap() {
    return bitmap;
  }

  public void setLockStatus(boolean status) {
    is_locked = status;
  }

  public boolean isLocked() {
    return is_locked;
  }

  public Part getPartById(int id) {
    for (Part p : parts) {
      if (p.getId()==id) return p;
    }
    return null;
  }

  public int getCols() {
    return cols;
  }

  public int getRows() {
    return rows;
  }

  public Part[] getParts() {
    return parts;
  }

  /**
   * Scans from the top of the drawing order down, skipping parts already in position or locked;
   * returns null while the picture is locked.
   */
  public Part getClickedPart(float x, float y) {
    if (!is_locked) {
      int parts_len = parts.length;
      for (int i=parts_len-1; i>=0; i--) {
        if ((parts[i].isClicked(x, y))&&
            (!parts[i].isInPosition())&&
            (!parts[i].isLocked())) {
          return parts[i];
        }
      }
    }
    return null;
  }

  /**
   * Shifts the parts before it one place right and puts it at index 0. For [A,B,C] and C, the
   * array passes through [A,A,C] and [A,A,B] to [C,A,B]; a part already first returns at once.
   */
  public void makePartFirst(Part part) {
    Part last_p = null;
    int parts_len = parts.length;
    for (int i=0; i<parts_len; i++) {
      if (last_p==null) {
        if (parts[i].getId()==part.getId()) return;
        last_p=parts[i+1];
        parts[i+1]=parts[i];
      } else {
        if (last_p.getId()==part.getId()) {
          parts[0]=last_p;
          return;
        } else {
          Part t = parts[i+1];
          parts[i+1]=last_p;
          last_p=t;
        }
      }
    }
  }

  /**
   * Shifts the parts after it one place left and puts it last: [A,B,C] with A becomes [B,C,A].
   */
  public void makePartLast(Part part) {
    boolean flag = false;
    int last_index = parts.length-1;
    for (int i=0; i<last_index; i++) {
      if (parts[i].getId()==part.getId()) flag=true;
      if (flag) parts[i]=parts[i+1];
    }
    parts[last_index]=part;
  }

  public void draw(Canvas cns) {
    for (Part p: parts) {
      p.draw(cns);
    }
  }
}
