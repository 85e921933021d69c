/*
 * Plain model holding one week's answer statistics: counts of right, wrong and blank answers, a
 * score and two dates, stored through StatsWeekTable.
 */
package unnamed;

import java.util.Date;

/**
 * BD para las estadisticas por semana
 */
public class StatsWeek extends Model {

   /**
    * Database key, filled by StatsWeekTable.bindId after an insert and by readCursor on load.
    */
   private int id;

   /**
    * StatsWeekTable declares this column UNIQUE ON CONFLICT FAIL, so two rows cannot share a
    * value.
    */
   private Date indicatedDate;

   private Date updateDate;

   private int rights;

   private int wrongs;

   private int blanks;

   /**
    * Stored in the column named e225.
    */
   private float score;

   // Getters y Setters

   public int getId() {
      return id;
   }

   public void setId(int id) {
      this.id = id;
   }

   public Date getIndicatedDate() {
      return indicatedDate;
   }

   public void setIndicatedDate(Date indicatedDate) {
      this.indicatedDate = indicatedDate;
   }

   public Date getUpdateDate() {
      return updateDate;
   }

   public void setUpdateDate(Date updateDate) {
      this.updateDate = updateDate;
   }

   public int getRights() {
      return rights;
   }

   public void setRights(int rights) {
      this.rights = rights;
   }

   public int getWrongs() {
      return wrongs;
   }

   public void setWrongs(int wrongs) {
      this.wrongs = wrongs;
   }

   public int getBlanks() {
      return blanks;
   }

   public void setBlanks(int blanks) {
      this.blanks = blanks;
   }

   public float getScore() {
      return score;
   }

   public void setScore(float score) {
      this.score = score;
   }

}
