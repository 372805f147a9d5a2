/*
 * Represents one buddy-list entry: identity fields (record and server ids, display name, nickname,
 * label, alias, category, level, type code), presence state (status, note, status time, idle data,
 * timestamp, pending flag), a sorted set of Group values, and a map of child records keyed by
 * comment. Records are built either by the constructors or by parse. parse walks a tagged text
 * form and fills a blank record through the setters. toDataString writes a matching tagged form,
 * and toProperties/getProperty expose the same fields as named string properties. Most instance
 * methods synchronize on the record, while the static string table, date codecs, property names
 * and tag names are built once at class load and shared. Many loops read BuddyUtils.strictMode and
 * stop after a single pass when it is set.
 */
package com.bravirel.jbuddy;

import com.bravirel.f.settings.DebugFlags;
import com.bravirel.jbuddy.conversation.BuddySource;
import com.bravirel.messaging.BuddyInfo;
import com.bravirel.util.DateCodec;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * compareTo takes a raw Object because Comparable is used without a type argument. clone relies on
 * Object.clone, which copies fields shallowly, so a clone shares its groups set and children map
 * with the original.
 */
public class BuddyRecord implements IBuddy, Comparable, Cloneable, Serializable {
   /**
    * Formats the timestamp and status time for getProperty. It is created in the static block from
    * table entry 87, and is a separate codec from dateParser, which the tagged text form uses.
    */
   private static final DateCodec dateFormatter;
   /**
    * Fixes which names toProperties asks for and in what order. It is filled in the static block
    * mostly from the same table entries that getProperty compares against.
    */
   private static String[] propertyNames;
   private String nickname;
   /**
    * -1 means no record id; while it holds, hashCode and equals fall back to object identity.
    */
   private int recordId = -1;
   private int serverId = -1;
   /**
    * 103 is the default source type; toDataString omits the source element when the value is still
    * 103, and parse leaves it at 103 when that element is absent.
    */
   private int sourceType = 103;
   private boolean pending = false;
   /**
    * Stays -1 until setTypeFromName or setTypeCode runs. setLabel passes it to
    * BuddyUtils.normalizeByMode, so it has to be set before the label for normalization to see the
    * right code.
    */
   private int typeCode = -1;
   private String displayName;
   private String label;
   private String alias;
   private char category;
   private int level = -1;
   private int status = 0;
   private String note = null;
   /**
    * Reference point for getIdleMinutes; setIdleMinutes stores a time in the past rather than a
    * minute count.
    */
   private Date lastSeen;
   private Date statusTime = null;
   /**
    * Null means no groups; the TreeSet is created lazily. removeGroup and clearGroups put it back
    * to null, while reset and setGroups can leave an empty non-null set, so readers check for
    * both.
    */
   private Set groups = null;
   private int idleCount = 0;
   private Date timestamp = null;
   /**
    * TreeMap keyed by each child's comment, so children come back sorted by comment and a second
    * child with the same comment replaces the first.
    */
   private Map children;
   private String comment;
   /**
    * Reads and writes the dates in the tagged text form for both parse and toDataString, so a date
    * written by one can be read by the other; it is built from table entry 88.
    */
   private static DateCodec dateParser;
   /**
    * Names recognized as elements by parse; entry 0 (table entry 80) is the element whose closing
    * marks a parsed record as complete.
    */
   private static final String[] tagNames;
   /**
    * Cached length of tagNames, used as the bound of parse's tag-matching loop.
    */
   private static final int tagCount;
   /**
    * Each entry is produced at class load by passing a literal through toCharBuffer and then
    * xorToString; the rest of the class refers to entries only by index. It must stay declared
    * above the static block, because static initializers run in textual order and the block reads
    * entries from this array.
    */
   private static String[] encodedStrings = {xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
         xorToString(toCharBuffer(""))};

   /**
    * Chains with a null nickname, which ends in category 'b'.
    */
   public BuddyRecord(BuddyInfo buddyInfo, String label) {
      this(buddyInfo, label, (String)null);
   }

   public BuddyRecord(BuddyInfo buddyInfo, String label, String nick) {
      this(buddyInfo, label, nick, 'b');
   }

   /**
    * The display name is joined from the info's name and type name; the chained constructor then
    * runs setTypeFromName on it to set typeCode. The same label is passed as both label and alias.
    */
   public BuddyRecord(BuddyInfo buddyInfo, String label, String nick, char category) {
      this(buddyInfo.getServerId(), buddyInfo.getName() + "" + buddyInfo.getTypeName(), nick, label, label, category, buddyInfo.getLevel());
   }

   /**
    * The chained constructor normalizes label and copies it into alias; the label is then replaced
    * directly with source.getLabel(label), which bypasses normalizeByMode and leaves alias holding
    * the earlier normalized label.
    */
   public BuddyRecord(BuddySource source, String label) {
      this((BuddyInfo)source.getBuddyInfo(), label, source.getNickname(), 'b');
      this.label = source.getLabel(label);
   }

   public BuddyRecord(int serverId, String displayName, String nickname, String label, String alias, char category, int level) {
      this(-1, serverId, displayName, nickname, label, alias, category, level);
   }

   /**
    * typeCode is derived from displayName before setLabel runs, because setLabel normalizes by
    * typeCode. setAlias comes after setLabel because a null alias copies the already-set label.
    */
   public BuddyRecord(int recordId, int serverId, String displayName, String nickname, String label, String alias, char category, int level) {
      this.recordId = recordId;
      this.serverId = serverId;
      this.setTypeFromName(displayName);
      this.setLabel(label);
      this.setAlias(alias);
      this.displayName = displayName;
      this.nickname = nickname;
      this.category = category;
      this.level = level;
   }

   /**
    * typeCode stays -1 here, so setLabel normalizes with -1 and the display name is not examined
    * for a type.
    */
   public BuddyRecord(String displayName, String nickname, String label, String alias) {
      this.displayName = displayName;
      this.nickname = nickname;
      this.setLabel(label);
      this.setAlias(alias);
   }

   /**
    * Passes label as the alias as well, so alias ends up equal to label as given.
    */
   public BuddyRecord(String displayName, String nickname, String label) {
      this(displayName, nickname, label, label);
   }

   /**
    * Blank record with the declared field defaults; parse starts from this and fills fields as
    * elements close.
    */
   public BuddyRecord() {
   }

   /**
    * The catch branch only matters if Object.clone refuses; because this class implements
    * Cloneable, it returns the shallow copy.
    */
   public Object clone() {
      try {
         return (BuddyRecord)super.clone();
      } catch (CloneNotSupportedException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Null values are left out because Properties, being a Hashtable, throws on a null value. When
    * strictMode is set, the loop ends after the first name, so at most one property is returned.
    */
   public synchronized Properties toProperties() {
      boolean strict = BuddyUtils.strictMode;
      Properties properties = new Properties();
      int index = 0;

      while(index < propertyNames.length) {
         String name = propertyNames[index];
         String value = this.getProperty(name);
         if (value != null) {
            properties.put(name, value);
         }

         ++index;
         if (strict) {
            break;
         }
      }

      return properties;
   }

   /**
    * The name at table index 48 returns the joined group list. Names starting with the prefix at
    * index 37 lose their first 11 characters and are compared with three group keys, each
    * returning "true" or "false" from hasGroup.
    */
   public synchronized String getProperty(String property) {
      if (property.equals(encodedStrings[48])) {
         return this.joinGroups();
      } else {
         if (property.startsWith(encodedStrings[37])) {
            property = property.substring(11);
            if (property.equals(encodedStrings[33])) {
               return String.valueOf(this.hasGroup(Group.FIRST));
            }

            if (property.equals(encodedStrings[34])) {
               return String.valueOf(this.hasGroup(Group.SECOND));
            }

            if (property.equals(encodedStrings[42])) {
               return String.valueOf(this.hasGroup(Group.THIRD));
            }
         }

         // Reached both for ordinary names and for prefixed names that matched none of the three
         // group keys; in the second case the shortened name, not the original, is compared below.
         if (property.equals(encodedStrings[41])) {
            return this.getNote();
         } else if (property.equals(encodedStrings[35])) {
            return this.getNickname();
         } else if (property.equals(encodedStrings[43])) {
            return this.getIdleMinutes() + "";
         } else if (property.equals(encodedStrings[51])) {
            return this.isPending() + "";
         } else if (property.equals(encodedStrings[49])) {
            return this.getLabel();
         } else if (property.equals(encodedStrings[47])) {
            return this.getAlias();
         } else if (property.equals(encodedStrings[46])) {
            return this.getDisplayName();
         } else if (property.equals(encodedStrings[40])) {
            return this.getTypeCode() + "";
         } else if (property.equals(encodedStrings[52])) {
            return this.getTypeName() + "";
         } else if (property.equals(encodedStrings[38])) {
            // A missing date gives null, which toProperties then leaves out.
            Date date = this.getTimestamp();
            return date == null ? null : dateFormatter.format(date);
         } else if (property.equals(encodedStrings[36])) {
            return this.getStatus() + "";
         } else if (property.equals(encodedStrings[44])) {
            return this.getStatusText();
         } else if (property.equals(encodedStrings[45])) {
            Date date = this.getStatusTime();
            return date == null ? null : dateFormatter.format(date);
         } else if (property.equals(encodedStrings[39])) {
            return this.getIdleCount() + "";
         } else {
            // Any unrecognized name gives null.
            return property.equals(encodedStrings[50]) ? this.getComment() : null;
         }
      }
   }

   /**
    * Returns a new array each call, in the TreeSet's sorted order, or an empty array when there
    * are no groups.
    */
   public synchronized Group[] getGroupArray() {
      return this.groups == null ? new Group[0] : (Group[])((Group[])this.groups.toArray(new Group[0]));
   }

   public synchronized String getGroup() {
      return joinGroups();
   }

   /**
    * Joins each group's toString with the separator at table index 86, in sorted set order, and
    * returns an empty string when there are none. With strictMode set, the do-while runs once, so
    * at most two groups appear. This is a display form; toDataString writes group codes instead.
    */
   public synchronized String joinGroups() {
      boolean strict = BuddyUtils.strictMode;
      if (this.groups != null && !this.groups.isEmpty()) {
         StringBuffer buffer = new StringBuffer();
         Iterator iterator = this.groups.iterator();
         if (iterator.hasNext()) {
            buffer.append(iterator.next());
            do {
               if (!iterator.hasNext()) {
                  break;
               }
               buffer.append(encodedStrings[86]).append(iterator.next());
            } while (!strict);
         }

         return buffer.toString();
      } else {
         return "";
      }
   }

   /**
    * A null set counts as not containing the group.
    */
   public synchronized boolean hasGroup(Group group) {
      return this.groups != null && this.groups.contains(group);
   }

   /**
    * Replaces any current groups with the contents of g; duplicates collapse in the TreeSet. An
    * empty g leaves an empty but non-null set, and g itself must not be null for Arrays.asList.
    */
   public synchronized void setGroups(Group[] g) {
      if (this.groups == null) {
         this.groups = new TreeSet();
         if (BuddyUtils.strictMode) {
            this.groups.clear();
         }
      } else {
         this.groups.clear();
      }

      this.groups.addAll(Arrays.asList(g));
   }

   /**
    * Creates the set on first use; adding a group already present leaves the set unchanged.
    */
   public synchronized void addGroup(Group group) {
      if (this.groups == null) {
         this.groups = new TreeSet();
      }

      this.groups.add(group);
   }

   /**
    * Unlike setGroups, keeps existing groups and merges g into them.
    */
   public synchronized void addGroups(Group[] g) {
      if (this.groups == null) {
         this.groups = new TreeSet();
      }

      this.groups.addAll(Arrays.asList(g));
   }

   /**
    * Drops the set back to null once the last group is removed, so an emptied record looks the
    * same as one that never had groups.
    */
   public synchronized void removeGroup(Group group) {
      if (this.groups == null) {
         return;
      }

      this.groups.remove(group);
      if (this.groups.isEmpty()) {
         this.groups = null;
      }

   }

   public synchronized void clearGroups() {
      if (this.groups != null) {
         this.groups.clear();
         this.groups = null;
      }

   }

   /**
    * Never returns null: an unset comment reads as an empty string. compareTo and addChild depend
    * on this when they use the result directly.
    */
   public synchronized String getComment() {
      return this.comment != null ? this.comment : "";
   }

   public synchronized void setComment(String comment) {
      this.comment = comment;
   }

   /**
    * The child is keyed by its own getComment value, which is never null. Changing a child's
    * comment after adding it does not move it in the map.
    */
   public synchronized void addChild(BuddyRecord child) {
      String childKey = child.getComment();
      if (childKey != null) {
         if (this.children == null) {
            this.children = new TreeMap();
         }

         this.children.put(childKey, child);
      }

   }

   public synchronized int childCount() {
      return this.children == null ? 0 : this.children.size();
   }

   public synchronized BuddyRecord getChild(String childComment) {
      return this.children == null ? null : (BuddyRecord)this.children.get(childComment);
   }

   /**
    * Returns a new list in comment order; changing the list does not touch the map, but the
    * records in it are the same objects.
    */
   public synchronized List getChildren() {
      LinkedList list = new LinkedList();
      if (this.children != null) {
         list.addAll(this.children.values());
      }

      return list;
   }

   public synchronized void removeChild(String childComment) {
      if (this.children != null) {
         this.children.remove(childComment);
      }

   }

   /**
    * Clears presence state only; identity fields, children and the group set object itself stay.
    * setIdleMinutes(0) nulls lastSeen. setTimestampMillis(0) is then overridden by
    * setTimestamp(null), so timestamp ends null.
    */
   public synchronized void reset() {
      this.setStatus(0);
      this.setNote((String)null);
      this.setStatusTime((Date)null);
      this.setIdleMinutes(0);
      this.setIdleCount(0);
      this.setTimestampMillis(0L);
      this.setTimestamp((Date)null);
      this.setPending(false);
      if (this.groups != null) {
         this.groups.clear();
      }

   }

   /**
    * Equality is decided by hashCode alone. Two records with the same recordId other than -1 are
    * equal whatever their other fields, unset ids compare by identity hash, and o must be
    * non-null.
    */
   public boolean equals(Object o) {
      return o.hashCode() == this.hashCode();
   }

   public int hashCode() {
      return this.recordId != -1 ? this.recordId : super.hashCode();
   }

   public int getRecordId() {
      return this.recordId;
   }

   public int getServerId() {
      return this.serverId;
   }

   public synchronized String getDisplayName() {
      return this.displayName;
   }

   public synchronized String getNickname() {
      return this.nickname;
   }

   public synchronized boolean isPending() {
      return this.pending;
   }

   public synchronized void setPending(boolean pending) {
      this.pending = pending;
   }

   public synchronized String getLabel() {
      return this.label;
   }

   public synchronized String getAlias() {
      return this.alias;
   }

   public int getTypeCode() {
      return this.typeCode;
   }

   public String getTypeName() {
      // The name is looked up from typeCode, so with typeCode still -1 it is whatever
      // BuddyInfo.typeName returns for -1.
      return BuddyInfo.typeName(this.getTypeCode());
   }

   /**
    * Maps 2 to 'p', 3 to 'd' and 4 to 'r'. Any other code, for example 7 or -1, gives 'b', the
    * same category the chaining constructors use by default.
    */
   public static char codeToChar(int code) {
      switch(code) {
      case 2:
         return 'p';
      case 3:
         return 'd';
      case 4:
         return 'r';
      default:
         return 'b';
      }
   }

   public char getCategory() {
      return this.category;
   }

   public int getLevel() {
      return this.level;
   }

   public synchronized int getStatus() {
      return this.status;
   }

   public synchronized int getIdleCount() {
      return this.idleCount;
   }

   /**
    * Counts whole minutes since lastSeen, truncating. For example, 150000 ms elapsed divided by
    * 60000 gives 2. It returns 0 when lastSeen is null or not in the past.
    */
   public synchronized int getIdleMinutes() {
      if (this.lastSeen != null) {
         long elapsed = System.currentTimeMillis() - this.lastSeen.getTime();
         if (elapsed > 0L) {
            return (int)(elapsed / 60000L);
         }
      }

      return 0;
   }

   /**
    * Converts minutes into a past lastSeen; for 5 minutes that is now minus 300000 ms, so
    * getIdleMinutes reads 5 right away and keeps growing. Zero or negative clears lastSeen. With
    * strictMode set, a positive value also falls through and lastSeen ends null.
    */
   public synchronized void setIdleMinutes(int minutes) {
      if (minutes > 0) {
         long since = System.currentTimeMillis() - (long)minutes * 60 * 1000;
         this.lastSeen = new Date(since);
         if (!BuddyUtils.strictMode) {
            return;
         }
      }

      this.lastSeen = null;
   }

   public synchronized Date getLastSeen() {
      return this.lastSeen;
   }

   public synchronized void setLastSeen(Date lastSeen) {
      this.lastSeen = lastSeen;
   }

   public synchronized Date getTimestamp() {
      return this.timestamp;
   }

   public synchronized Date getStatusTime() {
      return this.statusTime;
   }

   public synchronized String getNote() {
      return this.note;
   }

   public int getSourceType() {
      return this.sourceType;
   }

   public void setSourceType(int sourceType) {
      this.sourceType = sourceType;
   }

   public synchronized void setNote(String note) {
      this.note = note;
   }

   /**
    * Unlike setStatus, also stamps statusTime with the current time.
    */
   public synchronized void setStatusNow(int status) {
      this.status = status;
      this.statusTime = new Date();
   }

   public synchronized void setStatus(int status) {
      this.status = status;
   }

   public synchronized void setStatusTime(Date statusTime) {
      this.statusTime = statusTime;
   }

   public synchronized void setIdleCount(int idleCount) {
      this.idleCount = idleCount;
   }

   /**
    * A value of 0 gives a Date at the epoch, not null; reset follows this call with
    * setTimestamp(null).
    */
   public synchronized void setTimestampMillis(long tsmillis) {
      this.timestamp = new Date(tsmillis);
   }

   public synchronized void setTimestamp(Date d) {
      this.timestamp = d;
   }

   public void setRecordId(int recordId) {
      this.recordId = recordId;
   }

   public void setServerId(int serverId) {
      this.serverId = serverId;
   }

   public synchronized void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public synchronized void setNickname(String nick) {
      this.nickname = nick;
   }

   public void setTypeCode(int code) {
      this.typeCode = code;
   }

   /**
    * Sets typeCode from the text after the last occurrence of the separator through
    * BuddyInfo.typeCode. A null name leaves typeCode unchanged.
    */
   private void setTypeFromName(String name) {
      if (name != null) {
         int separatorIndex = name.lastIndexOf("");
         if (separatorIndex >= 0) {
            this.typeCode = BuddyInfo.typeCode(name.substring(separatorIndex + 1));
         }
      }
   }

   /**
    * Normalizes with the typeCode current at call time; changing typeCode later does not normalize
    * the stored label again.
    */
   public synchronized void setLabel(String label) {
      this.label = BuddyUtils.normalizeByMode(this.typeCode, label);
   }

   /**
    * A null alias copies the current label, so this has to run after setLabel. With strictMode
    * set, that copy is overwritten by the null and alias ends up null.
    */
   public synchronized void setAlias(String alias) {
      if (alias == null) {
         this.alias = this.label;
         if (!BuddyUtils.strictMode) {
            return;
         }
      }

      this.alias = alias;
   }

   public void setCategory(char category) {
      this.category = category;
   }

   public void setLevel(int level) {
      this.level = level;
   }

   /**
    * Status 13 returns the note as stored, which may be null. Status 2 returns the note unless it
    * is null or blank; for example, a note of "  " falls back to statusName(2). Every other status
    * returns statusName.
    */
   public synchronized String getStatusText() {
      if (this.status == 13) {
         return this.note;
      } else if (this.status == 2) {
         String note = this.getNote();
         if (note == null || note.trim().length() == 0) {
            note = statusName(this.status);
         }

         return note;
      } else {
         return statusName(this.status);
      }
   }

   public static String statusName(int status) {
      return BuddyUtils.typeName(status);
   }

   /**
    * Each field is prefixed with its own table entry. When DebugFlags.toggled is set, every call
    * flips BuddyUtils.strictMode, which changes how all later strict-mode checks behave.
    */
   public synchronized String toString() {
      boolean strict = BuddyUtils.strictMode;
      String text = encodedStrings[64] + this.label + encodedStrings[53] + this.recordId + encodedStrings[54] + this.serverId + encodedStrings[57] + this.displayName + encodedStrings[58] + this.category + encodedStrings[59] + this.sourceType + encodedStrings[65] + this.getStatusText() + encodedStrings[66] + this.nickname + encodedStrings[61] + this.alias + encodedStrings[56] + this.isPending() + encodedStrings[55] + this.idleCount + encodedStrings[60] + this.getIdleMinutes() + encodedStrings[63] + this.timestamp + encodedStrings[62] + this.joinGroups() + "";
      if (DebugFlags.toggled) {
         BuddyUtils.strictMode = !strict;
      }

      return text;
   }

   /**
    * Orders by type name first, then by alias case-insensitively (falling back to label when alias
    * is null), so "bob" and "Bob" tie. Only for typeCode 50 is a tie broken by comment. Each side
    * needs a non-null alias or label, and any non-BuddyRecord argument gives -1.
    */
   public synchronized int compareTo(Object o) {
      if (o instanceof BuddyRecord) {
         BuddyRecord b = (BuddyRecord)o;
         int result = this.getTypeName().compareTo(b.getTypeName());
         if (result == 0) {
            String a = this.getAlias();
            if (a == null) {
               a = this.getLabel();
            }

            String a2 = b.getAlias();
            if (a2 == null) {
               a2 = b.getLabel();
            }

            result = a.compareToIgnoreCase(a2);
            if (result == 0 && this.typeCode == 50) {
               result = this.getComment().compareToIgnoreCase(b.getComment());
            }
         }

         return result;
      } else {
         return -1;
      }
   }

   /**
    * Null or empty input returns null. Otherwise the tokenizer returns the delimiters at table
    * index 82 as tokens of their own, and a state machine sorts each token into text, tag start,
    * or tag name. Text builds up in value until a closing tag applies it to a blank record through
    * the setters.
    */
   public static IBuddy parse(String input) throws IllegalArgumentException {
      boolean strict = BuddyUtils.strictMode;
      if (input != null && input.length() != 0) {
         Stack openTags = new Stack();
         StringBuffer value = new StringBuffer();
         StringBuffer tagText = new StringBuffer();
         StringTokenizer tokenizer = new StringTokenizer(input, encodedStrings[82], true);
         // 0: reading text, 1: tag start seen, 2: tag name read
         int state = 0;
         // Set to 1 only when the element named by table entry 80 closes; without it, or without a
         // label, the result is null.
         int complete = 0;
         BuddyRecord record = new BuddyRecord();

         while(tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            tokenDone: {
               afterTagName: {
                  switch(state) {
                  case 0: {
                     // The tag-opening token starts a fresh tagText, so that if the next token is
                     // not a known tag, both can be put back into value as plain text.
                     if (token.equals("")) {
                        state = 1;
                        tagText = new StringBuffer("");
                        if (!strict) {
                           break tokenDone;
                        }
                     }

                     value.append(token);
                     if (strict) {
                        break;
                     }

                     break tokenDone;
                  }
                  case 1:
                     break;
                  case 2:
                     break afterTagName;
                  default:
                     break tokenDone;
                  }

                  int opening = 0;
                  int closing = 0;
                  int tagIndex = 0;

                  // For each tag name, checks an opening match and then a closing match. An
                  // opening match ends the loop; a closing match keeps scanning. With strictMode
                  // set, only the first tag name is checked.
                  while(tagIndex < tagCount && opening == 0) {
                     tagChecked: {
                        if (token.equalsIgnoreCase(tagNames[tagIndex])) {
                           opening = 1;
                           if (!strict) {
                              break tagChecked;
                           }
                        }

                        if (token.equalsIgnoreCase("" + tagNames[tagIndex])) {
                           closing = 1;
                        }
                     }

                     ++tagIndex;
                     if (strict) {
                        break;
                     }
                  }

                  // Opening tags go on a stack so that the matching close can tell which field the
                  // collected value belongs to.
                  if (opening != 0) {
                     state = 2;
                     openTags.push(token);
                     tagText.append(token);
                     if (!strict) {
                        break tokenDone;
                     }
                  }

                  if (closing != 0) {
                     state = 2;
                     tagClosed: {
                        if (!openTags.empty()) {
                           // The popped tag, not the closing token, picks the field, so a close
                           // always applies to the most recently opened element.
                           String openTag = (String)openTags.pop();

                           try {
                              if (openTag.equalsIgnoreCase(encodedStrings[80])) {
                                 complete = 1;
                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              // Text fields are set only when the collected text is non-empty, so
                              // an empty element keeps the record's current value.
                              if (openTag.equalsIgnoreCase(encodedStrings[67])) {
                                 String text = value.toString();
                                 if (text.length() > 0) {
                                    record.setDisplayName(text);
                                 }

                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[85])) {
                                 String text = value.toString();
                                 if (text.length() > 0) {
                                    // setLabel normalizes with typeCode as it stands now, so a
                                    // label that closes before the level element is normalized
                                    // with -1.
                                    record.setLabel(text);
                                 }

                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[70])) {
                                 String text = value.toString();
                                 if (text.length() > 0) {
                                    record.setAlias(text);
                                 }

                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[73])) {
                                 String text = value.toString();
                                 if (text.length() > 0) {
                                    record.setNickname(text);
                                 }

                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[71])) {
                                 String text = value.toString();
                                 if (text.length() > 0) {
                                    record.setCategory(text.charAt(0));
                                 }

                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[84])) {
                                 // The same number goes into both level and typeCode, which is how
                                 // the type survives a round trip through toDataString, since that
                                 // method writes only the level.
                                 int parsed = Integer.parseInt(value.toString());
                                 record.setLevel(parsed);
                                 record.setTypeCode(parsed);
                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[74])) {
                                 record.setStatus(Integer.parseInt(value.toString()));
                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[79])) {
                                 record.setSourceType(Integer.parseInt(value.toString()));
                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[83])) {
                                 record.setStatusTime(dateParser.parse(value.toString()));
                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[69])) {
                                 record.setTimestamp(dateParser.parse(value.toString()));
                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[72])) {
                                 // The minute count is turned into a lastSeen relative to the
                                 // moment of parsing, not the moment of writing.
                                 record.setIdleMinutes(Integer.parseInt(value.toString()));
                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[68])) {
                                 record.setIdleCount(Integer.parseInt(value.toString()));
                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[78])) {
                                 String text = value.toString();
                                 if (text.length() > 0) {
                                    record.setNote(text);
                                 }

                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[75])) {
                                 StringTokenizer groupTokens = new StringTokenizer(value.toString(), "");

                                 while(groupTokens.hasMoreTokens()) {
                                    // Group.fromCode gives null for unknown codes, and those are
                                    // skipped; with strictMode set, only the first code is read.
                                    Group group = Group.fromCode(groupTokens.nextToken().trim());
                                    if (group != null) {
                                       record.addGroup(group);
                                    }

                                    if (strict) {
                                       break;
                                    }
                                 }

                                 if (!strict) {
                                    break tagClosed;
                                 }
                              }

                              if (openTag.equalsIgnoreCase(encodedStrings[81])) {
                                 // Boolean.valueOf treats anything other than "true", ignoring
                                 // case, as false.
                                 record.setPending(Boolean.valueOf(value.toString()).booleanValue());
                              }
                           } catch (Exception e) {
                              // A bad number or date only drops that one field; parsing continues
                              // with the next token and value is still reset below.
                              e.printStackTrace();
                              System.out.println(encodedStrings[77] + input);
                           }
                        }
                     }

                     // Cleared after every close, so text between elements never carries over into
                     // the next field.
                     value = new StringBuffer();
                     if (!strict) {
                        break tokenDone;
                     }
                  }

                  // The token was not a known tag, so the tag-opening token and this token go back
                  // into value as literal text.
                  state = 0;
                  value.append(tagText.toString());
                  value.append(token);
                  if (!strict) {
                     break tokenDone;
                  }
               }

               // In state 2, the token that ends the tag name returns to text mode and leaves the
               // open tag on the stack.
               if (token.equals("")) {
                  state = 0;
                  if (!strict) {
                     break tokenDone;
                  }
               }

               // Any other token after a tag name discards the tag it opened and treats the token
               // as text.
               openTags.pop();
               state = 0;
               value.append(tagText.toString());
               value.append(token);
            }

            if (strict) {
               break;
            }
         }

         // A record without the completion element or without a label is rejected as a whole.
         if (complete == 0 || record.getLabel() == null) {
            record = null;
            System.out.println(encodedStrings[76]);
         }

         return record;
      } else {
         return null;
      }
   }

   /**
    * Writes elements in a fixed order, each wrapped by its own pair of table entries. Display
    * name, label, nickname, category, level and status are always written; a null string shows as
    * "null" through StringBuffer.append.
    */
   public final synchronized String toDataString() {
      boolean strict = BuddyUtils.strictMode;
      StringBuffer buffer = new StringBuffer(encodedStrings[1]);
      buffer.append(encodedStrings[14]);
      buffer.append(this.getDisplayName());
      buffer.append(encodedStrings[20]);
      buffer.append(encodedStrings[22]);
      buffer.append(this.getLabel());
      buffer.append(encodedStrings[29]);
      String alias = this.getAlias();
      // Optional elements are written only when they differ from the value a blank record would
      // have: a non-blank alias, pending true, a source type other than 103, non-null dates,
      // positive idle values, a non-blank note, and a non-empty group set.
      if (alias != null && alias.trim().length() > 0) {
         buffer.append(encodedStrings[26]);
         buffer.append(alias);
         buffer.append(encodedStrings[32]);
      }

      buffer.append(encodedStrings[7]);
      buffer.append(this.getNickname());
      buffer.append(encodedStrings[19]);
      buffer.append(encodedStrings[12]);
      buffer.append(this.getCategory());
      buffer.append(encodedStrings[28]);
      buffer.append(encodedStrings[10]);
      buffer.append(this.getLevel());
      buffer.append(encodedStrings[3]);
      buffer.append(encodedStrings[13]);
      buffer.append(this.getStatus());
      buffer.append(encodedStrings[6]);
      if (this.isPending()) {
         buffer.append(encodedStrings[30]);
         buffer.append(encodedStrings[4]);
         buffer.append(encodedStrings[31]);
      }

      if (this.getSourceType() != 103) {
         buffer.append(encodedStrings[15]);
         buffer.append(this.getSourceType());
         buffer.append(encodedStrings[16]);
      }

      if (this.getStatusTime() != null) {
         buffer.append(encodedStrings[9]);
         // Uses dateParser, the same codec parse reads with, rather than the display formatter.
         buffer.append(dateParser.format(this.getStatusTime()));
         buffer.append(encodedStrings[25]);
      }

      if (this.getTimestamp() != null) {
         buffer.append(encodedStrings[0]);
         buffer.append(dateParser.format(this.getTimestamp()));
         buffer.append(encodedStrings[24]);
      }

      // Written as minutes, and parse turns the count back into a lastSeen, so the stored instant
      // shifts to the time of parsing.
      if (this.getIdleMinutes() > 0) {
         buffer.append(encodedStrings[17]);
         buffer.append(this.getIdleMinutes());
         buffer.append(encodedStrings[8]);
      }

      if (this.getIdleCount() > 0) {
         buffer.append(encodedStrings[23]);
         buffer.append(this.getIdleCount());
         buffer.append(encodedStrings[21]);
      }

      String note = this.getNote();
      if (note != null && note.trim().length() > 0) {
         buffer.append(encodedStrings[5]);
         buffer.append(note);
         buffer.append(encodedStrings[2]);
      }

      if (this.groups != null && !this.groups.isEmpty()) {
         buffer.append(encodedStrings[27]);
         Iterator iterator = this.groups.iterator();
         groupsWritten: {
            if (iterator.hasNext()) {
               // Groups are written by code and joined with commas, in sorted set order.
               buffer.append(((Group)iterator.next()).getCode());
               do {
                  if (!iterator.hasNext()) {
                     break groupsWritten;
                  }

                  buffer.append(',');
                  buffer.append(((Group)iterator.next()).getCode());
               } while (!strict);

               // Reached only when strictMode is set and at least two groups exist; a walk that
               // ends by running out of groups skips this line. Flipping DebugFlags.toggled
               // changes whether later toString calls flip strictMode.
               DebugFlags.toggled = !DebugFlags.toggled;
            }
         }

         buffer.append(encodedStrings[11]);
      }

      buffer.append(encodedStrings[18]);
      return buffer.toString();
   }

   // First step of string decoding: one-character strings get their only char XOR-ed.
   private static char[] toCharBuffer(String str) {
      char[] chars = str.toCharArray();
      char[] current = chars;
      int length;
      char[] result;
      do {
         length = current.length;
         result = chars;
         // Arrays of two or more chars go back untouched for xorToString to process.
         if (length >= 2) {
            return result;
         }

         chars = result;
         current = result;
      } while (length == 0);

      result = chars;
      // Changes the array in place; toCharArray returned a fresh copy, so the literal is not
      // affected.
      current[0] ^= 0x54;
      return result;
   }

   // Second step of string decoding: XOR with a repeating five-value key.
   private static String xorToString(char[] buf) {
      // Changes buf in place and interns the result, so equal table entries share one String
      // instance.
      int length = buf.length;
      int index = 0;
      int limit = length;
      char[] chars = buf;
      int checkDone;
      if (length <= 1) {
         checkDone = 0;
      } else {
         checkDone = 1;
      }

      while(true) {
         if (checkDone != 0) {
            if (limit <= index) {
               return (new String(chars)).intern();
            }

            checkDone = 0;
            continue;
         }

         char[] target = chars;
         int position = index;

         while(true) {
            char c = target[position];
            int key;
            // Picks a key by position, for example position 7 uses the third key because 7 % 5 =
            // 2; one char is processed per pass before control returns to the bounds check.
            switch(index % 5) {
            case 0:
               key = 49;
               break;
            case 1:
               key = 24;
               break;
            case 2:
               key = 2;
               break;
            case 3:
               key = 58;
               break;
            default:
               key = 84;
            }

            target[position] = (char)(c ^ key);
            ++index;
            if (limit != 0) {
               checkDone = 1;
               break;
            }

            target = chars;
            position = limit;
         }
      }
   }

   static {
      // Runs after the encodedStrings initializer, so every index read here already holds its
      // built string.
      dateFormatter = new DateCodec(encodedStrings[87]);
      // Apart from three entries built here, these are the same table entries getProperty compares
      // against, so each name asked for by toProperties has a matching branch or returns null.
      propertyNames = new String[]{encodedStrings[48], xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
            xorToString(toCharBuffer("")), encodedStrings[41], encodedStrings[35], encodedStrings[43], encodedStrings[51], encodedStrings[49], encodedStrings[47], encodedStrings[46], encodedStrings[40],
            encodedStrings[52], encodedStrings[38], encodedStrings[36], encodedStrings[44], encodedStrings[45], encodedStrings[39], encodedStrings[50]};
      dateParser = new DateCodec(encodedStrings[88]);
      // Order matters only for entry 0, the completion element that parse checks for; the rest
      // line up with the fields set when their element closes.
      tagNames = new String[]{encodedStrings[80], encodedStrings[67], encodedStrings[85], encodedStrings[70], encodedStrings[73], encodedStrings[71], encodedStrings[84], encodedStrings[74], encodedStrings[79], encodedStrings[83], encodedStrings[69], encodedStrings[72],
            encodedStrings[68], encodedStrings[78], encodedStrings[75], encodedStrings[81]};
      tagCount = tagNames.length;
   }
}
