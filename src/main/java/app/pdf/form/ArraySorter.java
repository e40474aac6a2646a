package app.pdf.form;

import java.util.Vector;

/**
  * Quicksort helpers for arrays. Some variants reorder an associated key table
  * or Vector together with the sorted values.
  * The following methods will sort a range containing elements
  * <p>
  * <b>top</b>   -> first element of range(inclusive).<br>
  * <b>howMany</b>-> how many elements to sort.<br><br>
  */
public final class ArraySorter {

    ArraySorter(){
    }


/** This method is the one that sorts all the way from the the top of the table to 
  * the alphabetically greatest value.
  */
    public static void sort(String[] table, int top, int howMany){
        // top is the first index and howMany the count, so the last index is top+howMany-1. For
        // example, sort(t, 2, 3) sorts indices 2, 3 and 4. A howMany of 0 or 1 leaves the table
        // untouched.
        sortRange( table, top, (top+howMany-1) );
    }

    /**
     * Quicksort over the inclusive range top..bot, ascending by String.compareTo. A null element
     * in the range throws NullPointerException. Equal values may change order.
     */
    static  void sortRange(String[] table, int top, int bot){
        int i=top, j=bot;
        if(bot>top){

            String temp;
            // The pivot value is copied out before any swap, so moving its slot does not change
            // what the partition compares against.
            String v=table[(top+bot)/2]; 

                do
                {
                    // The i<bot and j>top guards keep both scans inside the range. Elements equal
                    // to the pivot stop both scans and are swapped, which splits runs of
                    // duplicates between both sides.
                    while (i<bot &&  table[i].compareTo(v)<0)
                         i++;
                    while (j>top &&  table[j].compareTo(v)>0)
                         j--;

                    // Swapping also when i==j steps the indexes past each other, which ends the
                    // loop.
                    if (i<=j)
                    {
                        temp=table[i]; 
                                                            table[i]=table[j]; 
                                                            table[j]=temp;
                        i++; j--;
                     }
                } while (i<=j); 

                // On exit, every element in top..j is no greater than the pivot and every element
                // in i..bot is no smaller. Only sub-ranges of two or more elements recurse.
                if (top<j)
                     sortRange(table, top, j); 
                if (i<bot)
                    sortRange(table,i,bot);    
        }  //endif
    }

/* This method is the one that sorts all the way from the the top of the table to 
  * the alphabetically greatest value. this version allows a key table to be passed
  * in along with the table that is being sorted
  */

    public static void sort(String[] table, String[] keyTable,int top, int howMany){
        sortRangeWithKeys( table, keyTable, top, (top+howMany-1) );
    }

    /**
     * Same sort as sortRange, but every swap in table is repeated in keyTable, so keyTable[k]
     * stays paired with table[k]. keyTable must reach at least index bot; its values are never
     * compared.
     */
    static  void sortRangeWithKeys(String[] table, String[] keyTable,int top, int bot){
        int i=top, j=bot;
        if(bot>top){

            String temp;
                String keyTemp;
            String v=table[(top+bot)/2]; 

                do
                {
                    while (i<bot &&  table[i].compareTo(v)<0)
                         i++;
                    while (j>top &&  table[j].compareTo(v)>0)
                         j--;

                    if (i<=j)
                    {
                        temp=table[i]; 
                                    keyTemp=keyTable[i];
                                                            table[i]=table[j]; 
                                keyTable[i]=keyTable[j];
                                                            table[j]=temp;
                                keyTable[j]=keyTemp;
                        i++; j--;
                     }
                } while (i<=j); 

                if (top<j)
                     sortRangeWithKeys(table,keyTable, top, j); 
                if (i<bot)
                    sortRangeWithKeys(table, keyTable,i,bot);    
        }  //endif
    }

/** This method is the one that sorts all the way from the the top of the table to 
  * the numerically greatest value.
  */

      public static void sort(int[] table, int top, int howMany){
        sortRange( table, top, (top+howMany-1) );
    }

    /**
     * Same partitioning as the String version, comparing ints with < and >.
     */
    static  void sortRange(int[] table, int top, int bot){
        int i=top, j=bot;
        if(bot>top){

            int temp;
            int v=table[(top+bot)/2]; 

                do
                {
                    while (i<bot &&  table[i]<v)
                         i++;
                    while (j>top &&  table[j]>v)
                         j--;

                    if (i<=j)
                    {
                        temp=table[i]; 
                                                            table[i]=table[j]; 
                                                            table[j]=temp;
                        i++; j--;
                     }
                } while (i<=j); 

                if (top<j)
                     sortRange(table, top, j); 
                if (i<bot)
                    sortRange(table,i,bot);    
        }  //endif
    }

 /** This method is the one that sorts all the way from the the top of the table to 
  * the numerically greatest value.
  */

     public static void sort(Vector table, int[] keys, int top, int howMany){
        sortRange( table, keys, top, (top+howMany-1) );
    }

    /**
     * Sorts by keys and applies the same swaps to the Vector, so the element at index k stays
     * paired with keys[k]. Both must reach index bot or the access throws
     * ArrayIndexOutOfBoundsException. Vector elements are never compared.
     */
    static  void sortRange(Vector table,int[]keys, int top, int bot){
        int i=top, j=bot;
        if(bot>top){

            int keyTemp;
            int v=keys[(top+bot)/2]; 
            Object objectTemp;
            Object obj;

                do
                {
                    while (i<bot &&  keys[i]<v)
                         i++;
                    while (j>top &&  keys[j]>v)
                         j--;

                    if (i<=j)
                    {
                        keyTemp=keys[i]; 
                        // Both elements are read before either slot is written, since setElementAt
                        // overwrites.
                        objectTemp=table.elementAt(i);
                        obj=table.elementAt(j);
                                                            keys[i]=keys[j]; 
                                                            keys[j]=keyTemp;
                                table.setElementAt(obj,i);
                                table.setElementAt(objectTemp,j);
                        i++; j--;

                     }
                } while (i<=j); 

                if (top<j)
                     sortRange(table,  keys,top, j); 
                if (i<bot)
                    sortRange(table,keys,i,bot);    
        }  //endif
    }


    /** This method is the one that sorts all the way from the the top of the table to 
  * the numerically greatest value.
  */

     public static void sort(Vector table, double[] keys, int top, int howMany){
        sortRange( table, keys, top, (top+howMany-1) );
    }

    /**
     * As the int-key version, with double keys.
     */
    static  void sortRange(Vector table,double[]keys, int top, int bot){
        int i=top, j=bot;
        if(bot>top){

            double keyTemp;
            double v=keys[(top+bot)/2]; 
            Object objectTemp;
            Object obj;

                do
                {
                    while (i<bot &&  keys[i]<v)
                         i++;
                    while (j>top &&  keys[j]>v)
                         j--;

                    if (i<=j)
                    {
                        keyTemp=keys[i]; 
                        objectTemp=table.elementAt(i);
                        obj=table.elementAt(j);
                                                            keys[i]=keys[j]; 
                                                            keys[j]=keyTemp;
                                table.setElementAt(obj,i);
                                table.setElementAt(objectTemp,j);
                        i++; j--;
                     }
                } while (i<=j); 

                if (top<j)
                     sortRange(table,  keys,top, j); 
                if (i<bot)
                    sortRange(table,keys,i,bot);    
        }  //endif
    }



    /** This method is the one that sorts all the way from the the top of the table to 
  * the alphabetically greatest value.
  */

     public static void sort(Vector table, String[] keys, int top, int howMany){
        sortRange( table, keys, top, (top+howMany-1) );
    }

    /**
     * As the int-key version, with String keys compared by compareTo; a null key in the range
     * throws NullPointerException.
     */
    static  void sortRange(Vector table,String[]keys, int top, int bot){
        int i=top, j=bot;
        if(bot>top){

            String keyTemp;
            String v=keys[(top+bot)/2]; 
            Object objectTemp;
            Object obj;

                do
                {
                    while (i<bot &&  keys[i].compareTo(v)<0)
                         i++;
                    while (j>top &&  keys[j].compareTo(v)>0)
                         j--;

                    if (i<=j)
                    {
                        keyTemp=keys[i]; 
                        objectTemp=table.elementAt(i);
                        obj=table.elementAt(j);
                                                            keys[i]=keys[j]; 
                                                            keys[j]=keyTemp;
                                table.setElementAt(obj,i);
                                table.setElementAt(objectTemp,j);
                        i++; j--;

                     }
                } while (i<=j); 

                if (top<j)
                     sortRange(table,  keys,top, j); 
                if (i<bot)
                    sortRange(table,keys,i,bot);    
        }  //endif
    }

}
