/*
 * Registers rectangles and lines in a hash grid of square cells, 18 units by default, entering
 * each region in the cells along its outline. A cell holds at most bucketCapacity regions. The add
 * that would exceed this passes all of the cell's regions, plus the new one, to
 * BlockLayout.removeGraphics and invalidates the cell, so later adds there fail. The try methods
 * return true only when every cell they reached accepted the region.
 */
package com.jallavan.pdf.layout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

class RegionGrid {
   private final HashMap buckets;
   private final int cellSize;
   private final int bucketCapacity;

   private RegionGrid(int cellSize, int bucketCapacity) {
      this.buckets = new HashMap();
      this.cellSize = cellSize;
      this.bucketCapacity = bucketCapacity;
   }

   public RegionGrid() {
      this(18, 18);
   }

   /**
    * Cell spans are floored quotients: x 40 and width 50 with cell size 18 give cellX 2 and cellW
    * 2, which covers cells 2 to 4.
    */
   public boolean tryAddRectangle(Rectangle r, BlockLayout bs) {
      int x = this.cellX(r);
      int y = this.cellY(r);
      int w = this.cellWidth(r);
      int h = this.cellHeight(r);
      return this.tryAddRegion(r, bs, x, y, w, h);
   }

   /**
    * Spans are inclusive, so a cellW or cellH of 0 still covers one cell. For a box with cellY 3
    * and cellH 4, rows 3 and 7 are filled and the side columns cover 4 to 6. The && chain stops at
    * the first side that fails.
    */
   private boolean tryAddRegion(Region r, BlockLayout bs, int cellX, int cellY, int cellW, int cellH) {
      if (cellW == 0 && cellH == 0) {
         return this.tryAddToCell(r, bs, new RegionGrid.CoordinateKey(cellX, cellY));
      } else if (cellW == 0) {
         return this.tryAddColumn(r, bs, cellX, cellY, cellH);
      } else if (cellH == 0) {
         return this.tryAddRow(r, bs, cellX, cellY, cellW);
      } else {
         // only the cells along the region's outline are registered
         return this.tryAddRow(r, bs, cellX, cellY, cellW)
               && this.tryAddRow(r, bs, cellX, cellY + cellH, cellW)
               && this.tryAddColumn(r, bs, cellX, cellY + 1, cellH - 2)
               && this.tryAddColumn(r, bs, cellX + cellW, cellY + 1, cellH - 2);
      }
   }

   /**
    * A new cell gets a bucket already holding r; an invalid bucket just rejects r.
    */
   private boolean tryAddToCell(Region r, BlockLayout bs, RegionGrid.CoordinateKey k) {
      RegionGrid.Bucket b = (RegionGrid.Bucket)this.buckets.get(k);
      if (b == null) {
         b = new RegionGrid.Bucket(r, this.bucketCapacity);
         this.buckets.put(k, b);
      } else if (!b.checkAdd(r)) {
         // an overfull cell hands its regions to the layout once and then stays invalid
         List bl = b.getRegions();
         if (bl != null) {
            bl.add(r);
            bs.removeGraphics(bl);
            b.invalidate();
         } else {
            b.invalidate();
         }

         return false;
      }

      return true;
   }

   private boolean tryAddRow(Region r, BlockLayout bs, int cellX, int cellY, int cellW) {
      boolean succeeded = true;

      // tryAddToCell is evaluated before &&, so every cell is still tried after a failure.
      for(int i = cellX; i <= cellX + cellW; ++i) {
         RegionGrid.CoordinateKey k = new RegionGrid.CoordinateKey(i, cellY);
         succeeded = this.tryAddToCell(r, bs, k) && succeeded;
      }

      return succeeded;
   }

   private boolean tryAddColumn(Region r, BlockLayout bs, int cellX, int cellY, int cellH) {
      boolean succeeded = true;

      for(int i = cellY; i <= cellY + cellH; ++i) {
         RegionGrid.CoordinateKey k = new RegionGrid.CoordinateKey(cellX, i);
         succeeded = this.tryAddToCell(r, bs, k) && succeeded;
      }

      return succeeded;
   }

   /**
    * Type 0 is entered as a row and type 1 as a column; any other type is rejected without
    * touching the grid.
    */
   public boolean tryAddLine(GLine l, BlockLayout bs) {
      int width;
      int height;
      switch(l.type()) {
      case 0:
         width = this.cellWidth(l);
         height = 0;
         break;
      case 1:
         height = this.cellHeight(l);
         width = 0;
         break;
      default:
         return false;
      }

      return this.tryAddRegion(l, bs, this.cellX(l), this.cellY(l), width, height);
   }

   private int cellX(Region r) {
      return (int)Math.floor(r.xpos() / this.cellSize);
   }

   private int cellY(Region r) {
      return (int)Math.floor(r.ypos() / this.cellSize);
   }

   private int cellWidth(Region r) {
      return (int)Math.floor(r.width() / this.cellSize);
   }

   private int cellHeight(Region r) {
      return (int)Math.floor(r.height() / this.cellSize);
   }

   public static class CoordinateKey {
      public final int x;
      public final int y;

      public CoordinateKey(int x, int y) {
         this.x = x;
         this.y = y;
      }

      public int hashCode() {
         return 31 * this.x + this.y;
      }

      public boolean equals(Object obj) {
         RegionGrid.CoordinateKey k = (RegionGrid.CoordinateKey)obj;
         return k.x == this.x && k.y == this.y;
      }
   }

   /**
    * A null region list marks the cell invalid. checkAdd refuses when the cell is invalid or
    * already at capacity, so 18 regions fit and the 19th fails.
    */
   public static class Bucket {
      private LinkedList regions;
      private final int capacity;

      public Bucket(Region r, int bucketCapacity) {
         this.regions = new LinkedList();
         this.capacity = bucketCapacity;
         this.regions.add(r);
      }

      public List getRegions() {
         return this.regions;
      }

      public void invalidate() {
         this.regions = null;
      }

      public boolean checkAdd(Region r) {
         if (this.regions == null) {
            return false;
         } else if (this.regions.size() >= this.capacity) {
            return false;
         } else {
            this.regions.add(r);
            return true;
         }
      }

      public boolean isValid() {
         return this.regions != null;
      }
   }
}
