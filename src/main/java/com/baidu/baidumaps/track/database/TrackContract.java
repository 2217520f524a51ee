/*
 * Holds the SQLite schema and SQL text for a local track store: a relation table keyed by guid
 * keeps each track's type, owner id, times and sync state, and four detail tables (location, car
 * navigation, walk navigation, custom) hold type-specific fields under the same guid. The read
 * queries join the relation table to detail tables with LEFT JOINs on guid and rename clashing
 * columns, so one cursor can carry any track type. The SELECT, COUNT and SUM strings are
 * String.format templates whose %d, %f and %s slots must be filled in the order they appear, while
 * the INSERT and REPLACE strings take ? bind parameters. The relation table must exist before the
 * delete trigger can be created. The ALTER TABLE strings add columns to tables that were created
 * without them.
 */
package com.baidu.baidumaps.track.database;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns only brings in the inherited _ID and _COUNT names; none of the tables
 * here declares an _id column, so rows are keyed and joined by guid. Every member is static, so
 * the class is used without creating an instance.
 */
public class TrackContract implements BaseColumns {

    /**
     * The type words are concatenated into the CREATE and ALTER strings with explicit spaces
     * around them, so each must be a bare SQLite type clause with no leading or trailing
     * separator.
     */
    private static final String TEXT_TYPE = "TEXT";
    /**
     * Used for guid in all five tables, so each table holds at most one row per guid. Only the
     * relation table appends UNIQUE after it; the detail tables rely on the primary key alone.
     */
    private static final String TEXT_PRIMARY_KEY_TYPE = "TEXT PRIMARY KEY";
    private static final String UNIQUE_TYPE = "UNIQUE";
    /**
     * INTEGER holds distance, duration, calorie, ctime, bduid, sync_state and modify_time. The day
     * query near the end reads ctime as Unix seconds.
     */
    private static final String INTEGER_TYPE = "INTEGER";
    /**
     * REAL is used for every coordinate column and for avg_speed and max_speed. In the three line
     * tables those two speeds default to 0.
     */
    private static final String REAL_TYPE = "REAL";


    /**
     * Join key between the relation table and each detail table, and the value the delete trigger
     * matches on. SELECT_TRACK_BY_GUID takes the guid and then a limit as its format arguments. It
     * and SELECT_SYNC_STATE_BY_GUID place the guid inside single quotes through '%s'.
     */
    public static final String COLUMN_GUID ="guid";
    /**
     * Stored only in the relation table, as INTEGER. Every SELECT except the two guid lookups
     * filters with bduid=%d OR bduid=0, so rows saved with 0 show up for whatever user id is
     * formatted in. The %d slot needs an integral argument such as int or long; String.format
     * throws IllegalFormatConversionException for anything else.
     */
    public static final String COLUMN_BDUID = "bduid";
    /**
     * Kept as TEXT in the relation table and returned by each relation column list, but no WHERE
     * clause here tests it.
     */
    public static final String COLUMN_SID = "sid";
    /**
     * Written to the relation table and again to each detail table. Every type filter in this
     * class tests the relation copy tr.type against a TYPE_ string, so the detail copies play no
     * part in selection.
     */
    public static final String COLUMN_TYPE = "type";
    /**
     * INTEGER that defaults to 0 in the relation table, and three groups of queries treat it
     * differently. The paged lists, COUNT_LOCATIONS, COUNT_CITIES, the SUM_ templates, and the
     * map, day and time-range queries drop rows equal to SYNC_STATE_MODIFIED or to one further
     * fixed value. SELECT_ALL_TRACKS_BY_USER and COUNT_TRACKS_BY_USER keep every row except
     * SYNC_STATE_SYNCED. The two FOR_SYNC queries keep only SYNC_STATE_DEFAULT and
     * SYNC_STATE_SYNCED.
     */
    public static final String COLUMN_SYNC_STATE = "sync_state";
    /**
     * The constant is CREATE_TIME but the column is named ctime. The _BEFORE templates take the
     * ctime bound, then bduid, then the limit, and return rows newest first. The comparison is
     * strict. Example: after a page ending at ctime 400, formatting 400 returns only rows whose
     * ctime is below 400.
     */
    public static final String CREATE_TIME = "ctime";

    public static final int SYNC_STATE_INVALID = -1;
    /**
     * Matches the DEFAULT 0 on the relation table's sync_state column, so a relation row inserted
     * without that column starts in this state.
     */
    public static final int SYNC_STATE_DEFAULT = 0;
    /**
     * SELECT_ALL_TRACKS_BY_USER and COUNT_TRACKS_BY_USER exclude this state. The FOR_SYNC queries
     * keep it and, because they order by sync_state DESC, place it ahead of SYNC_STATE_DEFAULT
     * when ctime ties.
     */
    public static final int SYNC_STATE_SYNCED = 1;
    /**
     * Embedded in a != test by the paged lists, location and city counts, distance sums, map
     * queries and time-range queries. A row in this state therefore disappears from those views
     * while still matching SELECT_RELATIONS_FOR_USER, SELECT_ALL_TRACKS_BY_USER and the guid
     * lookups.
     */
    public static final int SYNC_STATE_MODIFIED = 2;

    /**
     * None of these int codes is embedded in any SQL string of this class.
     */
    public static final int CODE_ALL_TRACKS = 5;
    public static final int CODE_LOCATION_LIST = 10;
    public static final int CODE_LINE_LIST = 11;
    public static final int CODE_RECORD_LIST = 12;
    /**
     * The per-type codes run from 1 to 5, while the TYPE_ strings cover only four types. There is
     * no ride type string: riding data is picked out of custom tracks by their data_source value.
     */
    public static final int CODE_LOCATION = 1;
    public static final int CODE_CAR = 2;
    public static final int CODE_WALK = 3;
    public static final int CODE_CUSTOM = 4;
    public static final int CODE_RIDE = 5;
    /**
     * Each TYPE_ string equals the name of the matching TrackType constant; for example, this one
     * equals TrackType.loc.name(). The SQL embeds these values inside single quotes, as in
     * tr.[type] != 'loc' in SELECT_NON_LOCATION_TRACKS_BEFORE. Changing a value here changes which
     * stored rows match, without rewriting existing data.
     */
    public static final String TYPE_LOCATION = "loc";
    /**
     * Selects car rows in SELECT_CAR_TRACKS_BEFORE and SELECT_CAR_NAVI_FOR_SYNC.
     */
    public static final String TYPE_CAR_NAVI = "car_navi";
    /**
     * Only SELECT_WALK_TRACKS_BEFORE filters on this value; neither FOR_SYNC query covers walk
     * tracks.
     */
    public static final String TYPE_WALK_NAVI = "walk_navi";
    /**
     * Both custom _BEFORE queries require this type and then split the rows on data_source.
     */
    public static final String TYPE_CUSTOM = "custom";

    /**
     * Holds one row per track, and the delete trigger is attached to it. Its columns are declared
     * as guid, type, ctime, sync_state, sid, bduid, modify_time. INSERT_RELATION and
     * REPLACE_RELATION list them as guid, type, ctime, sid, bduid, sync_state, modify_time
     * instead. Bind index 4 is therefore sid and index 6 is sync_state, not the declaration order.
     */
    public static final String TABLE_RELATION = "Track_Relation";
    /**
     * The queries that start FROM this table LEFT JOIN the relation table and then test tr columns
     * in WHERE. A location row with no relation row gets NULL tr values, fails those tests and is
     * left out of their results.
     */
    public static final String TABLE_LOCATION = "Track_Location";
    /**
     * The only detail table with the four over_ columns.
     */
    public static final String TABLE_CAR = "Track_Car";
    /**
     * The only detail table with a calorie column.
     */
    public static final String TABLE_WALK = "Track_Walk";
    /**
     * The only detail table with posture and data_source columns.
     */
    public static final String TABLE_CUSTOM = "Track_Custom";

    /**
     * Bracketed name used in CREATE_DELETE_TRIGGER. Because of IF NOT EXISTS, a trigger already
     * stored under this name is kept as it is. A changed trigger body only takes effect after this
     * name is dropped.
     */
    public static final String TRIGGER_FK_DELETE = "FK_DELETE";

    /**
     * The constant names are the lowercase strings stored in the type column, so TrackType.valueOf
     * on a stored type returns the matching constant. valueOf throws IllegalArgumentException for
     * any other string and NullPointerException for null. Renaming a constant breaks the match
     * with stored rows.
     */
    public enum TrackType {
        loc, car_navi, walk_navi, custom
    }

    /**
     * No SQL string here refers to these seven values. Unlike TrackType, this enum has no custom
     * entry, and it adds ALL, LOCATION, LINE, RIDE and RECORD.
     */
    public enum TrackFilter {
        ALL, LOCATION, LINE, CAR, WALK, RIDE, RECORD
    }

    /**
     * The location table stores a single point as REAL lng and lat. The full-track and location
     * queries rename it loc_lng/loc_lat to keep it apart from the line tables' start and end
     * points, and the map queries rename it point_lng/point_lat. SELECT_LOCATION_FOR_SYNC returns
     * it unrenamed and sorts on it descending, after ctime and sync_state, to break ties.
     */
    public static final String COLUMN_LNG = "lng";
    public static final String COLUMN_LAT = "lat";
    /**
     * Declared NOT NULL with no default. A location insert or replace that binds null here,
     * parameter 5 of INSERT_LOCATION, fails with a constraint error. City is the grouping key of
     * the city summary queries and the value matched by SELECT_DISTINCT_BUSINESSES.
     */
    public static final String COLUMN_CITY = "city_name";
    /**
     * Nullable. The business and point map queries return it, but no query groups or filters by
     * it.
     */
    public static final String COLUMN_DISTRICT = "district";
    /**
     * Also NOT NULL with no default; it is parameter 7 of INSERT_LOCATION.
     * SELECT_BUSINESS_POINTS_IN_BOUNDS groups by this column alone, so its district and city
     * values come from one of the rows in each group.
     */
    public static final String COLUMN_BUSINESS = "business";
    /**
     * Street, street_num, poi_name and poi_type come back unrenamed for each single point in
     * SELECT_POINTS_IN_BOUNDS.
     */
    public static final String STREET = "street";
    public static final String STREET_NUM = "street_num";
    public static final String POI_NAME = "poi_name";
    /**
     * A location-only TEXT column. The full-track queries return it under its own name because the
     * line tables use start_tags and end_tags instead.
     */
    public static final String TAGS = "tags";
    /**
     * Present in all four detail tables. In the multi-table joins only the car copy keeps the
     * plain name image_list; the location, walk and custom copies come back as l_image_list,
     * w_image_list and c_image_list.
     */
    public static final String IMAGE_LIST = "image_list";
    /**
     * Stored as TEXT in the location table and returned by the full queries. The map queries also
     * output a column named last_time, but that one is computed from the relation row as the
     * larger of ctime and modify_time. For example, ctime 100 with modify_time 250 gives 250,
     * while the default modify_time of 0 leaves ctime. The city and business queries take the MAX
     * of that value per group.
     */
    public static final String LAST_TIME = "last_time";
    /**
     * poi_id, poi_type and data_from are TEXT columns that the ALTER strings at the end also add
     * to a location table created without them.
     */
    public static final String POI_ID = "poi_id";
    public static final String POI_TYPE = "poi_type";
    /**
     * A location-only column, separate from data_source, which only the custom table has.
     */
    public static final String DATA_FROM = "data_from";
    /**
     * The last column of every detail table and of each INSERT or REPLACE list, so it is always
     * the final bind parameter: 17 for location, 22 for car, 19 for walk and 20 for custom. In the
     * full joins the car copy keeps the name detail, and the others come back as l_detail,
     * w_detail and c_detail.
     */
    public static final String DETAIL = "detail";


    /**
     * The start_*, end_* and metric columns exist under identical names in the car, walk and
     * custom tables. In the multi-table queries the car copies keep these names, while the walk
     * and custom copies are renamed with wst_/wed_ and cst_/ced_ or w/c prefixes. Reading
     * start_lng from such a cursor therefore yields the car value, or NULL when the track has no
     * car row.
     */
    public static final String START_LNG = "start_lng";
    public static final String START_LAT = "start_lat";
    public static final String START_ADDRESS = "start_addr";
    /**
     * In the car and walk tables, start_tags, end_tags and image_list also arrive through ALTER
     * strings when those tables were created without them. The custom table has no such ALTER.
     */
    public static final String START_TAGS = "start_tags";
    public static final String END_LNG = "end_lng";
    public static final String END_LAT = "end_lat";
    public static final String END_ADDRESS = "end_addr";
    public static final String END_TAGS = "end_tags";
    /**
     * INTEGER DEFAULT 0 in the three line tables. The SUM_ templates return SUM(distance) AS
     * distance and COUNT(DISTINCT guid) AS number over a LEFT JOIN from the relation table, with
     * no type test. Relation rows that lack a detail row add NULLs, which SUM and COUNT skip.
     * Example: car rows of 1200 and 800 give distance 2000 and number 2. A user with no car rows
     * gets distance NULL and number 0.
     */
    public static final String DISTANCE = "distance";
    /**
     * INTEGER DEFAULT 0. SELECT_CAR_NAVI_FOR_SYNC orders by ctime DESC, then sync_state DESC, then
     * duration DESC. Example: two car rows sharing ctime 900, one synced and one default, come out
     * synced first. If both are in the same state, the longer duration comes first.
     */
    public static final String DURATION = "duration";
    /**
     * REAL DEFAULT 0. The walk and custom copies are renamed wavg_speed and cavg_speed, with no
     * underscore after the prefix letter; max_speed follows the same pattern.
     */
    public static final String AVG_SPEED = "avg_speed";
    public static final String MAX_SPEED = "max_speed";
    /**
     * title and desc are TEXT in all three line tables. The car copies keep these names, while the
     * walk and custom copies come back as w_title/w_desc and c_title/c_desc.
     */
    public static final String TITLE = "title";
    public static final String DESC = "desc";

    /**
     * INTEGER DEFAULT 0 in the walk table only. The joins return it unrenamed, and it is NULL for
     * any track without a walk row.
     */
    public static final String CALORIE = "calorie";

    /**
     * TEXT in the custom table, returned as c_posture.
     */
    public static final String POSTURE = "posture";
    /**
     * TEXT in the custom table, returned unrenamed. SELECT_CUSTOM_REAL_RIDING_BEFORE keeps rows
     * equal to 'track_real_riding', and SELECT_CUSTOM_OTHER_BEFORE keeps rows not equal to it.
     * Under SQL's NULL rules a NULL data_source satisfies neither comparison, so such a row
     * appears in neither list. SUM_CUSTOM_DISTANCE_BY_SOURCE takes the source as its second format
     * argument, after bduid, and quotes it as '%s'.
     */
    public static final String DATA_SOURCE = "data_source";

    /**
     * INTEGER DEFAULT 0 on the relation table. ALTER_RELATION_ADD_MODIFY_TIME adds it with the
     * same default, so existing rows read 0, which the last_time CASE treats as falling back to
     * ctime.
     */
    public static final String MODIFY_TIME = "modify_time";

    /**
     * The four over_ columns are TEXT in the car table only. They come back unrenamed from the
     * joins and from SELECT_CAR_TRACKS_BEFORE, and ALTER strings near the end add them to a car
     * table created without them.
     */
    public static final String OVER_SPEED = "over_speed";
    public static final String OVER_ACCELERATE = "over_accelerate";
    public static final String OVER_BRAKE = "over_brake";
    public static final String OVER_TURN = "over_turn";

    /**
     * In SELECT_CITY_POINTS_IN_BOUNDS and SELECT_BUSINESS_POINTS_IN_BOUNDS these are per-group
     * averages, and the bounds test runs in an outer query on those averages. In
     * SELECT_POINTS_IN_BOUNDS they are each point's own coordinates. Example: a city with points
     * at lng 116.0 and 117.0 averages 116.5, so it is kept for a box from 116.4 up to 116.6 even
     * though neither point lies inside.
     */
    public static final String POINT_LONGITUDE = "point_lng";
    /**
     * The bounds templates take bduid, then minimum lng, maximum lng, minimum lat and maximum lat.
     * Each axis is half open: at least the minimum and below the maximum. The %f slots are
     * rendered by String.format with six decimals in the style of the formatting locale. That
     * locale must write a dot as its decimal point for the SQL to parse.
     */
    public static final String POINT_LATITUDE = "point_lat";
    /**
     * COUNT(tl.guid) per city or business group. Since guid is the location table's primary key,
     * each location row counts once.
     */
    public static final String POINT_NUM = "point_num";
    /**
     * The raw ctime of each point in SELECT_POINTS_IN_BOUNDS, returned next to the computed
     * last_time.
     */
    public static final String POINT_TIME = "point_time";
    /**
     * Output name for the counts in COUNT_TRACKS_BY_USER and the SUM_ templates. COUNT_LOCATIONS
     * and COUNT_CITIES leave their single result column unnamed, so that column is reached by
     * index 0 or by SQLite's generated name.
     */
    public static final String NUMBER = "number";

    //查询结果中的列别名
    public static final String LOC_LNG = "loc_lng";
    /**
     * These constants name the AS aliases in the SELECT strings. The strings spell each alias as a
     * literal, such as AS loc_lat, rather than using the constant. Renaming a constant here does
     * not change the query output, so a constant and its literals must be edited together.
     */
    public static final String LOC_LAT = "loc_lat";
    /**
     * The location copy of detail carries this name in the full joins, SELECT_LOCATIONS_BEFORE and
     * SELECT_LOCATIONS_BY_TIME. A location reader can therefore use it whichever of these produced
     * the cursor; the same holds for l_image_list.
     */
    public static final String LOCATION_DETAIL = "l_detail";
    public static final String LOCATION_IMAGE_LIST = "l_image_list";
    /**
     * The walk aliases are identical in the full joins, SELECT_NON_LOCATION_TRACKS_BEFORE and
     * SELECT_WALK_TRACKS_BEFORE, so one walk column mapping fits all of these results.
     */
    public static final String WALK_START_LNG = "wst_lng";
    public static final String WALK_START_LAT = "wst_lat";
    public static final String WALK_START_ADDRESS = "wst_addr";
    public static final String WALK_END_LNG = "wed_lng";
    public static final String WALK_END_LAT = "wed_lat";
    public static final String WALK_END_ADDRESS = "wed_addr";
    public static final String WALK_DISTANCE = "w_distance";
    public static final String WALK_DURATION = "w_duration";
    /**
     * The speed aliases drop the underscore after the prefix letter: wavg_speed and wmax_speed,
     * not w_avg_speed.
     */
    public static final String WALK_AVG_SPEED = "wavg_speed";
    public static final String WALK_MAX_SPEED = "wmax_speed";
    public static final String WALK_TITLE = "w_title";
    public static final String WALK_DESC = "w_desc";
    public static final String WALK_DETAIL = "w_detail";
    public static final String WALK_START_TAGS = "w_start_tags";
    public static final String WALK_END_TAGS = "w_end_tags";
    public static final String WALK_IMAGE_LIST = "w_image_list";
    /**
     * The custom aliases follow the walk pattern with cst_/ced_ and c prefixes. They are identical
     * in the full joins, SELECT_NON_LOCATION_TRACKS_BEFORE and both custom _BEFORE queries.
     */
    public static final String CUSTOM_START_LNG = "cst_lng";
    public static final String CUSTOM_START_LAT = "cst_lat";
    public static final String CUSTOM_START_ADDRESS = "cst_addr";
    public static final String CUSTOM_END_LNG = "ced_lng";
    public static final String CUSTOM_END_LAT = "ced_lat";
    public static final String CUSTOM_END_ADDRESS = "ced_addr";
    public static final String CUSTOM_DISTANCE = "c_distance";
    public static final String CUSTOM_DURATION = "c_duration";
    public static final String CUSTOM_AVG_SPEED = "cavg_speed";
    public static final String CUSTOM_MAX_SPEED = "cmax_speed";
    public static final String CUSTOM_TITLE = "c_title";
    public static final String CUSTOM_DESC = "c_desc";
    public static final String CUSTOM_DETAIL = "c_detail";
    public static final String CUSTOM_START_TAGS = "c_start_tags";
    public static final String CUSTOM_END_TAGS = "c_end_tags";
    public static final String CUSTOM_IMAGE_LIST = "c_image_list";
    /**
     * data_source has no alias constant because it is returned under its own name; it exists only
     * in the custom table.
     */
    public static final String CUSTOM_POSTURE = "c_posture";

    /**
     * A bare file name with no directory part.
     */
    public static final String DATABASE_NAME = "tracks.db";

    //表结构
    public static final String CREATE_RELATION_TABLE = "CREATE TABLE if not Exists [" + TABLE_RELATION + "] ( "
            + COLUMN_GUID + " " + TEXT_PRIMARY_KEY_TYPE + " " + UNIQUE_TYPE + " ,"
            + COLUMN_TYPE + " " + TEXT_TYPE + " ,"
            + CREATE_TIME + " " + INTEGER_TYPE + " ,"
            + COLUMN_SYNC_STATE + " " + INTEGER_TYPE + " DEFAULT 0" + ","
            + COLUMN_SID + " " + TEXT_TYPE + " ,"
            + COLUMN_BDUID + " " + INTEGER_TYPE + " ,"
            + MODIFY_TIME + " " + INTEGER_TYPE + " DEFAULT 0"
            + " )";

    /**
     * Every CREATE here uses IF NOT EXISTS, so running it against an existing table changes
     * nothing and adds no columns; columns added later reach existing tables only through the
     * ALTER strings. INSERT_LOCATION and REPLACE_LOCATION list these 17 columns in the same order,
     * so bind index n is the nth column here. Both resolve a guid conflict by replacing the row,
     * since REPLACE INTO is SQLite shorthand for INSERT OR REPLACE.
     */
    public static final String CREATE_LOCATION_TABLE = "CREATE TABLE if not Exists [" + TABLE_LOCATION + "] ( "
            + COLUMN_GUID + " " + TEXT_PRIMARY_KEY_TYPE + " ,"
            + COLUMN_TYPE + " " + TEXT_TYPE + " ,"
            + COLUMN_LNG + " " + REAL_TYPE + " ,"
            + COLUMN_LAT + " " + REAL_TYPE + " ,"
            + COLUMN_CITY + " " + TEXT_TYPE + " NOT NULL" + ","
            + COLUMN_DISTRICT + " " + TEXT_TYPE + " ,"
            + COLUMN_BUSINESS + " " + TEXT_TYPE + " NOT NULL" + ","
            + STREET + " " + TEXT_TYPE + " ,"
            + STREET_NUM + " " + TEXT_TYPE + " ,"
            + POI_NAME + " " + TEXT_TYPE + " ,"
            + TAGS + " " + TEXT_TYPE + " ,"
            + IMAGE_LIST + " " + TEXT_TYPE + " ,"
            + LAST_TIME + " " + TEXT_TYPE + " ,"
            + POI_ID + " " + TEXT_TYPE + " ,"
            + POI_TYPE + " " + TEXT_TYPE + " ,"
            + DATA_FROM + " " + TEXT_TYPE + " ,"
            + DETAIL + " " + TEXT_TYPE
            + ")";


    /**
     * INSERT_CAR and REPLACE_CAR bind these 22 columns in this order. Column defaults apply only
     * when a column is omitted. Because those statements list every column, binding null to
     * distance or a speed stores NULL, not 0.
     */
    public static final String CREATE_TRACK_CAR_TABLE = "CREATE TABLE if not Exists [" + TABLE_CAR + "] ( "
            + COLUMN_GUID + " " + TEXT_PRIMARY_KEY_TYPE + " ,"
            + COLUMN_TYPE + " " + TEXT_TYPE + " ,"
            + START_LNG + " " + REAL_TYPE + " ,"
            + START_LAT + " " + REAL_TYPE + " ,"
            + START_ADDRESS + " " + TEXT_TYPE + " ,"
            + END_LNG + " " + REAL_TYPE + " ,"
            + END_LAT + " " + REAL_TYPE + " ,"
            + END_ADDRESS + " " + TEXT_TYPE + " ,"
            + DISTANCE + " " + INTEGER_TYPE + " DEFAULT 0" + ","
            + DURATION + " " + INTEGER_TYPE + " DEFAULT 0" + ","
            + AVG_SPEED + " " + REAL_TYPE + " DEFAULT 0" + ","
            + MAX_SPEED + " " + REAL_TYPE + " DEFAULT 0" + ","
            + TITLE + " " + TEXT_TYPE + " ,"
            + DESC + " " + TEXT_TYPE + " ,"
            + START_TAGS + " " + TEXT_TYPE + " ,"
            + END_TAGS + " " + TEXT_TYPE + " ,"
            + IMAGE_LIST + " " + TEXT_TYPE + " ,"
            + OVER_SPEED + " " + TEXT_TYPE + " ,"
            + OVER_ACCELERATE + " " + TEXT_TYPE + " ,"
            + OVER_BRAKE + " " + TEXT_TYPE + " ,"
            + OVER_TURN + " " + TEXT_TYPE + " ,"
            + DETAIL + " " + TEXT_TYPE
            + ")";

    /**
     * Follows the car layout without the over_ columns and with calorie between max_speed and
     * title. INSERT_WALK and REPLACE_WALK bind its 19 columns in this order.
     */
    public static final String CREATE_TRACK_WALK_TABLE = "CREATE TABLE if not Exists [" + TABLE_WALK + "] ( "
            + COLUMN_GUID + " " + TEXT_PRIMARY_KEY_TYPE + " ,"
            + COLUMN_TYPE + " " + TEXT_TYPE + " ,"
            + START_LNG + " " + REAL_TYPE + " ,"
            + START_LAT + " " + REAL_TYPE + " ,"
            + START_ADDRESS + " " + TEXT_TYPE + " ,"
            + END_LNG + " " + REAL_TYPE + " ,"
            + END_LAT + " " + REAL_TYPE + " ,"
            + END_ADDRESS + " " + TEXT_TYPE + " ,"
            + DISTANCE + " " + INTEGER_TYPE + " DEFAULT 0" + ","
            + DURATION + " " + INTEGER_TYPE + " DEFAULT 0" + ","
            + AVG_SPEED + " " + REAL_TYPE + " DEFAULT 0" + ","
            + MAX_SPEED + " " + REAL_TYPE + " DEFAULT 0" + ","
            + CALORIE + " " + INTEGER_TYPE + " DEFAULT 0" + ","
            + TITLE + " " + TEXT_TYPE + " ,"
            + DESC + " " + TEXT_TYPE + " ,"
            + START_TAGS + " " + TEXT_TYPE + " ,"
            + END_TAGS + " " + TEXT_TYPE + " ,"
            + IMAGE_LIST + " " + TEXT_TYPE + " ,"
            + DETAIL + " " + TEXT_TYPE
            + ")";

    /**
     * Follows the car layout without the over_ columns and with posture and data_source before
     * detail. INSERT_CUSTOM and REPLACE_CUSTOM bind its 20 columns in this order, which makes
     * data_source parameter 19.
     */
    public static final String CREATE_TRACK_CUSTOM_TABLE = "CREATE TABLE if not Exists [" + TABLE_CUSTOM + "] ( "
            + COLUMN_GUID + " " + TEXT_PRIMARY_KEY_TYPE + " ,"
            + COLUMN_TYPE + " " + TEXT_TYPE + " ,"
            + START_LNG + " " + REAL_TYPE + " ,"
            + START_LAT + " " + REAL_TYPE + " ,"
            + START_ADDRESS + " " + TEXT_TYPE + " ,"
            + END_LNG + " " + REAL_TYPE + " ,"
            + END_LAT + " " + REAL_TYPE + " ,"
            + END_ADDRESS + " " + TEXT_TYPE + " ,"
            + DISTANCE + " " + INTEGER_TYPE + " DEFAULT 0" + ","
            + DURATION + " " + INTEGER_TYPE + " DEFAULT 0" + ","
            + AVG_SPEED + " " + REAL_TYPE + " DEFAULT 0" + ","
            + MAX_SPEED + " " + REAL_TYPE + " DEFAULT 0" + ","
            + TITLE + " " + TEXT_TYPE + " ,"
            + DESC + " " + TEXT_TYPE + " ,"
            + START_TAGS + " " + TEXT_TYPE + " ,"
            + END_TAGS + " " + TEXT_TYPE + " ,"
            + IMAGE_LIST + " " + TEXT_TYPE + " ,"
            + POSTURE + " " + TEXT_TYPE + " ,"
            + DATA_SOURCE + " " + TEXT_TYPE + " ,"
            + DETAIL + " " + TEXT_TYPE
            + ")";

    /**
     * Runs after each deleted relation row and deletes rows with OLD.guid from all four detail
     * tables, so a delete through the relation table clears a track whatever its type. Deleting a
     * detail row leaves its relation row alone. When REPLACE removes a conflicting relation row,
     * SQLite fires delete triggers only if recursive triggers are enabled. By default,
     * REPLACE_RELATION therefore leaves the old detail rows in place.
     */
    public static final String CREATE_DELETE_TRIGGER = "CREATE TRIGGER IF NOT EXISTS ["+TRIGGER_FK_DELETE+"] AFTER DELETE ON ["
            + TABLE_RELATION + "] FOR EACH ROW BEGIN "
            + "DELETE FROM ["+ TABLE_LOCATION + "] WHERE "+ COLUMN_GUID+" = OLD."+COLUMN_GUID+"; "
            + "DELETE FROM ["+ TABLE_CAR + "] WHERE "+ COLUMN_GUID+" = OLD."+ COLUMN_GUID+"; "
            + "DELETE FROM ["+ TABLE_WALK + "] WHERE "+ COLUMN_GUID+" = OLD."+ COLUMN_GUID+"; "
            + "DELETE FROM ["+ TABLE_CUSTOM + "] WHERE "+ COLUMN_GUID+" = OLD."+ COLUMN_GUID+"; "
        + "END; ";

    //查询所有轨迹之前的轨迹
    public static final String SELECT_ALL_TRACKS_BEFORE = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + COLUMN_TYPE + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tr.[" + COLUMN_SID + "], "
            + "tr.[" + COLUMN_BDUID + "], "
            + "tr.[" + MODIFY_TIME + "], "
            + "tl.[" + COLUMN_LNG + "] AS loc_lng, "
            + "tl.[" + COLUMN_LAT + "] AS loc_lat, "
            + "tl.[" + COLUMN_CITY + "], "
            + "tl.[" + COLUMN_DISTRICT + "], "
            + "tl.[" + COLUMN_BUSINESS + "], "
            + "tl.[" + STREET + "], "
            + "tl.[" + STREET_NUM + "], "
            + "tl.[" + POI_NAME + "], "
            + "tl.[" + DETAIL + "] AS l_detail, "
            + "tl.[" + POI_ID + "], "
            + "tl.[" + POI_TYPE + "], "
            + "tl.[" + DATA_FROM + "], "
            + "tl.[" + TAGS + "], "
            + "tl.[" + IMAGE_LIST + "] AS l_image_list, "
            + "tl.[" + LAST_TIME + "], "
            + "tc.[" + START_LNG + "], "
            + "tc.[" + START_LAT + "], "
            + "tc.[" + START_ADDRESS + "], "
            + "tc.[" + END_LNG + "], "
            + "tc.[" + END_LAT + "], "
            + "tc.[" + END_ADDRESS + "], "
            + "tc.[" + DISTANCE + "], "
            + "tc.[" + DURATION + "], "
            + "tc.[" + AVG_SPEED + "], "
            + "tc.[" + MAX_SPEED + "], "
            + "tc.[" + TITLE + "], "
            + "tc.[" + DESC + "], "
            + "tc.[" + DETAIL + "], "
            + "tc.[" + START_TAGS + "], "
            + "tc.[" + END_TAGS + "], "
            + "tc.[" + IMAGE_LIST + "], "
            + "tc.[" + OVER_SPEED + "], "
            + "tc.[" + OVER_ACCELERATE + "], "
            + "tc.[" + OVER_BRAKE + "], "
            + "tc.[" + OVER_TURN + "], "
            + "tw.[" + START_LNG + "] AS wst_lng, "
            + "tw.[" + START_LAT + "] AS wst_lat, "
            + "tw.[" + START_ADDRESS + "] AS wst_addr, "
            + "tw.[" + END_LNG + "] AS wed_lng, "
            + "tw.[" + END_LAT + "] AS wed_lat, "
            + "tw.[" + END_ADDRESS + "] AS wed_addr, "
            + "tw.[" + DISTANCE + "] AS w_distance, "
            + "tw.[" + DURATION + "] AS w_duration, "
            + "tw.[" + AVG_SPEED + "] AS wavg_speed, "
            + "tw.[" + MAX_SPEED + "] AS wmax_speed, "
            + "tw.[" + CALORIE + "], "
            + "tw.[" + TITLE + "] AS w_title, "
            + "tw.[" + DESC + "] AS w_desc, "
            + "tw.[" + DETAIL + "] AS w_detail, "
            + "tw.[" + START_TAGS + "] AS w_start_tags, "
            + "tw.[" + END_TAGS + "] AS w_end_tags, "
            + "tw.[" + IMAGE_LIST + "] AS w_image_list, "
            + "tcs.[" + START_LNG + "] AS cst_lng, "
            + "tcs.[" + START_LAT + "] AS cst_lat, "
            + "tcs.[" + START_ADDRESS + "] AS cst_addr, "
            + "tcs.[" + END_LNG + "] AS ced_lng, "
            + "tcs.[" + END_LAT + "] AS ced_lat, "
            + "tcs.[" + END_ADDRESS + "] AS ced_addr, "
            + "tcs.[" + DISTANCE + "] AS c_distance, "
            + "tcs.[" + DURATION + "] AS c_duration, "
            + "tcs.[" + AVG_SPEED + "] AS cavg_speed, "
            + "tcs.[" + MAX_SPEED + "] AS cmax_speed, "
            + "tcs.[" + TITLE + "] AS c_title, "
            + "tcs.[" + DESC + "] AS c_desc, "
            + "tcs.[" + DETAIL + "] AS c_detail, "
            + "tcs.[" + START_TAGS + "] AS c_start_tags, "
            + "tcs.[" + END_TAGS + "] AS c_end_tags, "
            + "tcs.[" + IMAGE_LIST + "] AS c_image_list, "
            + "tcs.[" + POSTURE + "] AS c_posture, "
            + "tcs.[" + DATA_SOURCE + "] "
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_LOCATION+" tl ON tr.[" + COLUMN_GUID + "]=tl.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_CAR+" tc ON tr.[" + COLUMN_GUID + "]=tc.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_WALK+" tw ON tr.[" + COLUMN_GUID + "]=tw.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_CUSTOM+" tcs ON tr.[" + COLUMN_GUID + "]=tcs.[" + COLUMN_GUID + "] "
            + " WHERE ( tr.[" + CREATE_TIME + "]<%d"
            +  " AND (tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ") ORDER BY tr.[" + CREATE_TIME + "] DESC "
            + " LIMIT %d";

    //查询地点类之前的轨迹
    public static final String SELECT_LOCATIONS_BEFORE = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + COLUMN_TYPE + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tr.[" + COLUMN_SID + "], "
            + "tr.[" + COLUMN_BDUID + "], "
            + "tr.[" + MODIFY_TIME + "], "
            + "tl.[" + COLUMN_LNG + "] AS loc_lng, "
            + "tl.[" + COLUMN_LAT + "] AS loc_lat, "
            + "tl.[" + COLUMN_CITY + "], "
            + "tl.[" + COLUMN_DISTRICT + "], "
            + "tl.[" + COLUMN_BUSINESS + "], "
            + "tl.[" + STREET + "], "
            + "tl.[" + STREET_NUM + "], "
            + "tl.[" + POI_NAME + "], "
            + "tl.[" + DETAIL + "] AS l_detail, "
            + "tl.[" + TAGS + "], "
            + "tl.[" + IMAGE_LIST + "] AS l_image_list, "
            + "tl.[" + LAST_TIME + "], "
            + "tl.[" + POI_ID + "], "
            + "tl.[" + POI_TYPE + "], "
            + "tl.[" + DATA_FROM + "] "
            + " FROM " + TABLE_LOCATION + " tl "
            + " LEFT JOIN "+TABLE_RELATION+" tr ON tr.[" + COLUMN_GUID + "]=tl.[" + COLUMN_GUID + "] "
            + " WHERE ( tr.[" + CREATE_TIME + "]<%d"
            +  " AND (tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ") ORDER BY tr.[" + CREATE_TIME + "] DESC "
            + " LIMIT %d";


    //查询路线(非地点类轨迹)之前的轨迹
    public static final String SELECT_NON_LOCATION_TRACKS_BEFORE = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + COLUMN_TYPE + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tr.[" + COLUMN_SID + "], "
            + "tr.[" + COLUMN_BDUID + "], "
            + "tr.[" + MODIFY_TIME + "], "
            + "tc.[" + START_LNG + "], "
            + "tc.[" + START_LAT + "], "
            + "tc.[" + START_ADDRESS + "], "
            + "tc.[" + END_LNG + "], "
            + "tc.[" + END_LAT + "], "
            + "tc.[" + END_ADDRESS + "], "
            + "tc.[" + DISTANCE + "], "
            + "tc.[" + DURATION + "], "
            + "tc.[" + AVG_SPEED + "], "
            + "tc.[" + MAX_SPEED + "], "
            + "tc.[" + TITLE + "], "
            + "tc.[" + DESC + "], "
            + "tc.[" + DETAIL + "], "
            + "tc.[" + START_TAGS + "], "
            + "tc.[" + END_TAGS + "], "
            + "tc.[" + IMAGE_LIST + "], "
            + "tc.[" + OVER_SPEED + "], "
            + "tc.[" + OVER_ACCELERATE + "], "
            + "tc.[" + OVER_BRAKE + "], "
            + "tc.[" + OVER_TURN + "], "
            + "tw.[" + START_LNG + "] AS wst_lng, "
            + "tw.[" + START_LAT + "] AS wst_lat, "
            + "tw.[" + START_ADDRESS + "] AS wst_addr, "
            + "tw.[" + END_LNG + "] AS wed_lng, "
            + "tw.[" + END_LAT + "] AS wed_lat, "
            + "tw.[" + END_ADDRESS + "] AS wed_addr, "
            + "tw.[" + DISTANCE + "] AS w_distance, "
            + "tw.[" + DURATION + "] AS w_duration, "
            + "tw.[" + AVG_SPEED + "] AS wavg_speed, "
            + "tw.[" + MAX_SPEED + "] AS wmax_speed, "
            + "tw.[" + CALORIE + "], "
            + "tw.[" + TITLE + "] AS w_title, "
            + "tw.[" + DESC + "] AS w_desc, "
            + "tw.[" + DETAIL + "] AS w_detail, "
            + "tw.[" + START_TAGS + "] AS w_start_tags, "
            + "tw.[" + END_TAGS + "] AS w_end_tags, "
            + "tw.[" + IMAGE_LIST + "] AS w_image_list, "
            + "tcs.[" + START_LNG + "] AS cst_lng, "
            + "tcs.[" + START_LAT + "] AS cst_lat, "
            + "tcs.[" + START_ADDRESS + "] AS cst_addr, "
            + "tcs.[" + END_LNG + "] AS ced_lng, "
            + "tcs.[" + END_LAT + "] AS ced_lat, "
            + "tcs.[" + END_ADDRESS + "] AS ced_addr, "
            + "tcs.[" + DISTANCE + "] AS c_distance, "
            + "tcs.[" + DURATION + "] AS c_duration, "
            + "tcs.[" + AVG_SPEED + "] AS cavg_speed, "
            + "tcs.[" + MAX_SPEED + "] AS cmax_speed, "
            + "tcs.[" + TITLE + "] AS c_title, "
            + "tcs.[" + DESC + "] AS c_desc, "
            + "tcs.[" + DETAIL + "] AS c_detail, "
            + "tcs.[" + START_TAGS + "] AS c_start_tags, "
            + "tcs.[" + END_TAGS + "] AS c_end_tags, "
            + "tcs.[" + IMAGE_LIST + "] AS c_image_list, "
            + "tcs.[" + POSTURE + "] AS c_posture, "
            + "tcs.[" + DATA_SOURCE + "] "
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_CAR+" tc ON tr.[" + COLUMN_GUID + "]=tc.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_WALK+" tw ON tr.[" + COLUMN_GUID + "]=tw.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_CUSTOM+" tcs ON tr.[" + COLUMN_GUID + "]=tcs.[" + COLUMN_GUID + "] "
            + " WHERE ( tr.[" + COLUMN_TYPE + "] != '" + TYPE_LOCATION +"'"
            + " AND tr.[" + CREATE_TIME + "]<%d"
            +  " AND (tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ") ORDER BY tr.[" + CREATE_TIME + "] DESC "
            + " LIMIT %d";

    //查询车辆导航之前的轨迹
    public static final String SELECT_CAR_TRACKS_BEFORE = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + COLUMN_TYPE + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tr.[" + COLUMN_SID + "], "
            + "tr.[" + COLUMN_BDUID + "], "
            + "tr.[" + MODIFY_TIME + "], "
            + "tc.[" + START_LNG + "], "
            + "tc.[" + START_LAT + "], "
            + "tc.[" + START_ADDRESS + "], "
            + "tc.[" + END_LNG + "], "
            + "tc.[" + END_LAT + "], "
            + "tc.[" + END_ADDRESS + "], "
            + "tc.[" + DISTANCE + "], "
            + "tc.[" + DURATION + "], "
            + "tc.[" + AVG_SPEED + "], "
            + "tc.[" + MAX_SPEED + "], "
            + "tc.[" + TITLE + "], "
            + "tc.[" + DESC + "], "
            + "tc.[" + DETAIL + "], "
            + "tc.[" + START_TAGS + "], "
            + "tc.[" + END_TAGS + "], "
            + "tc.[" + IMAGE_LIST + "], "
            + "tc.[" + OVER_SPEED + "], "
            + "tc.[" + OVER_ACCELERATE + "], "
            + "tc.[" + OVER_BRAKE + "], "
            + "tc.[" + OVER_TURN + "] "
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_CAR+" tc ON tr.[" + COLUMN_GUID + "]=tc.[" + COLUMN_GUID + "] "
            + " WHERE ( tr.[" + COLUMN_TYPE + "] == '" + TYPE_CAR_NAVI +"'"
            + " AND tr.[" + CREATE_TIME + "]<%d"
            +  " AND (tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ") ORDER BY tr.[" + CREATE_TIME + "] DESC "
            + " LIMIT %d";

    //查询行走导航之前的轨迹
    public static final String SELECT_WALK_TRACKS_BEFORE = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + COLUMN_TYPE + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tr.[" + COLUMN_SID + "], "
            + "tr.[" + COLUMN_BDUID + "], "
            + "tr.[" + MODIFY_TIME + "], "
            + "tw.[" + START_LNG + "] AS wst_lng, "
            + "tw.[" + START_LAT + "] AS wst_lat, "
            + "tw.[" + START_ADDRESS + "] AS wst_addr, "
            + "tw.[" + END_LNG + "] AS wed_lng, "
            + "tw.[" + END_LAT + "] AS wed_lat, "
            + "tw.[" + END_ADDRESS + "] AS wed_addr, "
            + "tw.[" + DISTANCE + "] AS w_distance, "
            + "tw.[" + DURATION + "] AS w_duration, "
            + "tw.[" + AVG_SPEED + "] AS wavg_speed, "
            + "tw.[" + MAX_SPEED + "] AS wmax_speed, "
            + "tw.[" + CALORIE + "], "
            + "tw.[" + TITLE + "] AS w_title, "
            + "tw.[" + DESC + "] AS w_desc, "
            + "tw.[" + DETAIL + "] AS w_detail, "
            + "tw.[" + START_TAGS + "] AS w_start_tags, "
            + "tw.[" + END_TAGS + "] AS w_end_tags, "
            + "tw.[" + IMAGE_LIST + "] AS w_image_list "
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_WALK+" tw ON tr.[" + COLUMN_GUID + "]=tw.[" + COLUMN_GUID + "] "
            + " WHERE ( tr.[" + COLUMN_TYPE + "] == '" + TYPE_WALK_NAVI +"'"
            + " AND tr.[" + CREATE_TIME + "]<%d"
            +  " AND (tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ") ORDER BY tr.[" + CREATE_TIME + "] DESC "
            + " LIMIT %d";

    //查询数据来源为骑行的自定义轨迹中之前的轨迹
    public static final String SELECT_CUSTOM_REAL_RIDING_BEFORE = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + COLUMN_TYPE + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tr.[" + COLUMN_SID + "], "
            + "tr.[" + COLUMN_BDUID + "], "
            + "tr.[" + MODIFY_TIME + "], "
            + "tcs.[" + START_LNG + "] AS cst_lng, "
            + "tcs.[" + START_LAT + "] AS cst_lat, "
            + "tcs.[" + START_ADDRESS + "] AS cst_addr, "
            + "tcs.[" + END_LNG + "] AS ced_lng, "
            + "tcs.[" + END_LAT + "] AS ced_lat, "
            + "tcs.[" + END_ADDRESS + "] AS ced_addr, "
            + "tcs.[" + DISTANCE + "] AS c_distance, "
            + "tcs.[" + DURATION + "] AS c_duration, "
            + "tcs.[" + AVG_SPEED + "] AS cavg_speed, "
            + "tcs.[" + MAX_SPEED + "] AS cmax_speed, "
            + "tcs.[" + TITLE + "] AS c_title, "
            + "tcs.[" + DESC + "] AS c_desc, "
            + "tcs.[" + DETAIL + "] AS c_detail, "
            + "tcs.[" + START_TAGS + "] AS c_start_tags, "
            + "tcs.[" + END_TAGS + "] AS c_end_tags, "
            + "tcs.[" + IMAGE_LIST + "] AS c_image_list, "
            + "tcs.[" + POSTURE + "] AS c_posture, "
            + "tcs.[" + DATA_SOURCE + "] "
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_CUSTOM+" tcs ON tr.[" + COLUMN_GUID + "]=tcs.[" + COLUMN_GUID + "] "
            + " WHERE ( tr.[" + COLUMN_TYPE + "] == '" + TYPE_CUSTOM +"'"
            + " AND tr.[" + CREATE_TIME + "]<%d"
            +  " AND (tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + " AND tcs.[" + DATA_SOURCE + "]='track_real_riding'"
            + ") ORDER BY tr.[" + CREATE_TIME + "] DESC "
            + " LIMIT %d";

    //查询数据来源不是骑行的自定义轨迹中之前的轨迹
    public static final String SELECT_CUSTOM_OTHER_BEFORE = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + COLUMN_TYPE + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tr.[" + COLUMN_SID + "], "
            + "tr.[" + COLUMN_BDUID + "], "
            + "tr.[" + MODIFY_TIME + "], "
            + "tcs.[" + START_LNG + "] AS cst_lng, "
            + "tcs.[" + START_LAT + "] AS cst_lat, "
            + "tcs.[" + START_ADDRESS + "] AS cst_addr, "
            + "tcs.[" + END_LNG + "] AS ced_lng, "
            + "tcs.[" + END_LAT + "] AS ced_lat, "
            + "tcs.[" + END_ADDRESS + "] AS ced_addr, "
            + "tcs.[" + DISTANCE + "] AS c_distance, "
            + "tcs.[" + DURATION + "] AS c_duration, "
            + "tcs.[" + AVG_SPEED + "] AS cavg_speed, "
            + "tcs.[" + MAX_SPEED + "] AS cmax_speed, "
            + "tcs.[" + TITLE + "] AS c_title, "
            + "tcs.[" + DESC + "] AS c_desc, "
            + "tcs.[" + DETAIL + "] AS c_detail, "
            + "tcs.[" + START_TAGS + "] AS c_start_tags, "
            + "tcs.[" + END_TAGS + "] AS c_end_tags, "
            + "tcs.[" + IMAGE_LIST + "] AS c_image_list, "
            + "tcs.[" + POSTURE + "] AS c_posture, "
            + "tcs.[" + DATA_SOURCE + "] "
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+ TABLE_CUSTOM+" tcs ON tr.[" + COLUMN_GUID + "]=tcs.[" + COLUMN_GUID + "] "
            + " WHERE ( tr.[" + COLUMN_TYPE + "] == '" + TYPE_CUSTOM +"'"
            + " AND tr.[" + CREATE_TIME + "]<%d"
            +  " AND (tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + " AND tcs.[" + DATA_SOURCE + "]!='track_real_riding'"
            + ") ORDER BY tr.[" + CREATE_TIME + "] DESC "
            + " LIMIT %d";

    //根据bduid查询所有的轨迹关联项
    public static final String SELECT_RELATIONS_FOR_USER = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + COLUMN_TYPE + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tr.[" + COLUMN_SID + "], "
            + "tr.[" + COLUMN_BDUID + "], "
            + "tr.[" + MODIFY_TIME + "] "
            + " FROM " + TABLE_RELATION + " tr "
            + " WHERE ((tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0))"
            + " ORDER BY tr.[" + CREATE_TIME + "] DESC ";

    //根据bduid查询同步状态不为已同步的轨迹
    public static final String SELECT_ALL_TRACKS_BY_USER = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + COLUMN_TYPE + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tr.[" + COLUMN_SID + "], "
            + "tr.[" + COLUMN_BDUID + "], "
            + "tr.[" + MODIFY_TIME + "], "
            + "tl.[" + COLUMN_LNG + "] AS loc_lng, "
            + "tl.[" + COLUMN_LAT + "] AS loc_lat, "
            + "tl.[" + COLUMN_CITY + "], "
            + "tl.[" + COLUMN_DISTRICT + "], "
            + "tl.[" + COLUMN_BUSINESS + "], "
            + "tl.[" + STREET + "], "
            + "tl.[" + STREET_NUM + "], "
            + "tl.[" + POI_NAME + "], "
            + "tl.[" + DETAIL + "] AS l_detail, "
            + "tl.[" + POI_ID + "], "
            + "tl.[" + POI_TYPE + "], "
            + "tl.[" + DATA_FROM + "], "
            + "tl.[" + TAGS + "], "
            + "tl.[" + IMAGE_LIST + "] AS l_image_list, "
            + "tl.[" + LAST_TIME + "], "
            + "tc.[" + START_LNG + "], "
            + "tc.[" + START_LAT + "], "
            + "tc.[" + START_ADDRESS + "], "
            + "tc.[" + END_LNG + "], "
            + "tc.[" + END_LAT + "], "
            + "tc.[" + END_ADDRESS + "], "
            + "tc.[" + DISTANCE + "], "
            + "tc.[" + DURATION + "], "
            + "tc.[" + AVG_SPEED + "], "
            + "tc.[" + MAX_SPEED + "], "
            + "tc.[" + TITLE + "], "
            + "tc.[" + DESC + "], "
            + "tc.[" + DETAIL + "], "
            + "tc.[" + START_TAGS + "], "
            + "tc.[" + END_TAGS + "], "
            + "tc.[" + IMAGE_LIST + "], "
            + "tc.[" + OVER_SPEED + "], "
            + "tc.[" + OVER_ACCELERATE + "], "
            + "tc.[" + OVER_BRAKE + "], "
            + "tc.[" + OVER_TURN + "], "
            + "tw.[" + START_LNG + "] AS wst_lng, "
            + "tw.[" + START_LAT + "] AS wst_lat, "
            + "tw.[" + START_ADDRESS + "] AS wst_addr, "
            + "tw.[" + END_LNG + "] AS wed_lng, "
            + "tw.[" + END_LAT + "] AS wed_lat, "
            + "tw.[" + END_ADDRESS + "] AS wed_addr, "
            + "tw.[" + DISTANCE + "] AS w_distance, "
            + "tw.[" + DURATION + "] AS w_duration, "
            + "tw.[" + AVG_SPEED + "] AS wavg_speed, "
            + "tw.[" + MAX_SPEED + "] AS wmax_speed, "
            + "tw.[" + CALORIE + "], "
            + "tw.[" + TITLE + "] AS w_title, "
            + "tw.[" + DESC + "] AS w_desc, "
            + "tw.[" + DETAIL + "] AS w_detail, "
            + "tw.[" + START_TAGS + "] AS w_start_tags, "
            + "tw.[" + END_TAGS + "] AS w_end_tags, "
            + "tw.[" + IMAGE_LIST + "] AS w_image_list, "
            + "tcs.[" + START_LNG + "] AS cst_lng, "
            + "tcs.[" + START_LAT + "] AS cst_lat, "
            + "tcs.[" + START_ADDRESS + "] AS cst_addr, "
            + "tcs.[" + END_LNG + "] AS ced_lng, "
            + "tcs.[" + END_LAT + "] AS ced_lat, "
            + "tcs.[" + END_ADDRESS + "] AS ced_addr, "
            + "tcs.[" + DISTANCE + "] AS c_distance, "
            + "tcs.[" + DURATION + "] AS c_duration, "
            + "tcs.[" + AVG_SPEED + "] AS cavg_speed, "
            + "tcs.[" + MAX_SPEED + "] AS cmax_speed, "
            + "tcs.[" + TITLE + "] AS c_title, "
            + "tcs.[" + DESC + "] AS c_desc, "
            + "tcs.[" + DETAIL + "] AS c_detail, "
            + "tcs.[" + START_TAGS + "] AS c_start_tags, "
            + "tcs.[" + END_TAGS + "] AS c_end_tags, "
            + "tcs.[" + IMAGE_LIST + "] AS c_image_list, "
            + "tcs.[" + POSTURE + "] AS c_posture, "
            + "tcs.[" + DATA_SOURCE + "] "
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_LOCATION+" tl ON tr.[" + COLUMN_GUID + "]=tl.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_CAR+" tc ON tr.[" + COLUMN_GUID + "]=tc.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_WALK+" tw ON tr.[" + COLUMN_GUID + "]=tw.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_CUSTOM+" tcs ON tr.[" + COLUMN_GUID + "]=tcs.[" + COLUMN_GUID + "] "
            + " WHERE "
            + "(( tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_SYNCED
            + ") AND ((tr.[" + COLUMN_BDUID + "]=%d"
            + ") OR (tr.[" + COLUMN_BDUID + "]=0)))"
            + " ORDER BY tr.[" + CREATE_TIME + "] DESC";

    //根据bduid查询同步状态不为已同步的轨迹数目
    public static final String COUNT_TRACKS_BY_USER = "SELECT COUNT(DISTINCT tr.["+COLUMN_GUID+"]) AS " + NUMBER
            + " FROM " + TABLE_RELATION + " tr "
            + " WHERE "
            + "(( tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_SYNCED
            + ") AND ((tr.[" + COLUMN_BDUID + "]=%d"
            + ") OR (tr.[" + COLUMN_BDUID + "]=0)))"
            + " ORDER BY tr.[" + CREATE_TIME + "] DESC";


    //根据bduid查询所有地点类的轨迹数目
    public static final String COUNT_LOCATIONS = "SELECT COUNT(DISTINCT guid) FROM " + TABLE_RELATION + " tr WHERE ((tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)" +
            " AND tr.[" + COLUMN_TYPE + "]='" + TYPE_LOCATION + "'"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ")";

    //根据bduid查询所有的车辆导航轨迹总里程与轨迹数
    public static final String SUM_CAR_DISTANCE = "SELECT SUM(tc.[" + DISTANCE + "]) AS " + DISTANCE+ ", COUNT(DISTINCT tc.["+COLUMN_GUID+"]) AS " + NUMBER
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_CAR+" tc ON tc.[" + COLUMN_GUID + "]=tr.[" + COLUMN_GUID + "]"
            + " WHERE ( (tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ")";

    //根据bduid查询所有的行走导航轨迹总里程与轨迹数
    public static final String SUM_WALK_DISTANCE = "SELECT SUM(tw.[" + DISTANCE + "]) AS " + DISTANCE + ", COUNT(DISTINCT tw.["+COLUMN_GUID+"]) AS " + NUMBER
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_WALK+" tw ON tw.[" + COLUMN_GUID + "]=tr.[" + COLUMN_GUID + "]"
            + " WHERE ( (tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ")";

    //根据bduid查询所有的自定义轨迹总里程与轨迹数
    public static final String SUM_CUSTOM_DISTANCE = "SELECT SUM(tcs.[" + DISTANCE + "]) AS " + DISTANCE+ ", COUNT(DISTINCT tcs.["+COLUMN_GUID+"]) AS " + NUMBER
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_CUSTOM+" tcs ON tcs.[" + COLUMN_GUID + "]=tr.[" + COLUMN_GUID + "]"
            + " WHERE ( (tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ")";

    //根据bduid和数据来源查询自定义轨迹总里程与轨迹数
    public static final String SUM_CUSTOM_DISTANCE_BY_SOURCE = "SELECT SUM(tcs.[" + DISTANCE + "]) AS " + DISTANCE + ", COUNT(DISTINCT tcs.["+COLUMN_GUID+"]) AS " + NUMBER
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_CUSTOM+" tcs ON tcs.[" + COLUMN_GUID + "]=tr.[" + COLUMN_GUID + "]"
            + " WHERE "
            + "( (tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0) AND "
            + "tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED + " AND "
            + "tr.[" + COLUMN_SYNC_STATE + "]!=12" + " AND "
            + "tcs.[" + DATA_SOURCE + "]='%s'" + // 数据来源
            ")";

    //根据bduid查询所有地点类的城市数
    public static final String COUNT_CITIES = "SELECT COUNT(DISTINCT tl.["+COLUMN_CITY+"]) "
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_LOCATION+" tl ON tl.[" + COLUMN_GUID + "]=tr.[" + COLUMN_GUID + "]"
            + " WHERE ( (tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ")";


    //根据bduid查询规定数目的轨迹
    public static final String SELECT_ALL_TRACKS_LIMIT = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + COLUMN_TYPE + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tr.[" + COLUMN_SID + "], "
            + "tr.[" + COLUMN_BDUID + "], "
            + "tr.[" + MODIFY_TIME + "], "
            + "tl.[" + COLUMN_LNG + "] AS loc_lng, "
            + "tl.[" + COLUMN_LAT + "] AS loc_lat, "
            + "tl.[" + COLUMN_CITY + "], "
            + "tl.[" + COLUMN_DISTRICT + "], "
            + "tl.[" + COLUMN_BUSINESS + "], "
            + "tl.[" + STREET + "], "
            + "tl.[" + STREET_NUM + "], "
            + "tl.[" + POI_NAME + "], "
            + "tl.[" + DETAIL + "] AS l_detail, "
            + "tl.[" + POI_ID + "], "
            + "tl.[" + POI_TYPE + "], "
            + "tl.[" + DATA_FROM + "], "
            + "tl.[" + TAGS + "], "
            + "tl.[" + IMAGE_LIST + "] AS l_image_list, "
            + "tl.[" + LAST_TIME + "], "
            + "tc.[" + START_LNG + "], "
            + "tc.[" + START_LAT + "], "
            + "tc.[" + START_ADDRESS + "], "
            + "tc.[" + END_LNG + "], "
            + "tc.[" + END_LAT + "], "
            + "tc.[" + END_ADDRESS + "], "
            + "tc.[" + DISTANCE + "], "
            + "tc.[" + DURATION + "], "
            + "tc.[" + AVG_SPEED + "], "
            + "tc.[" + MAX_SPEED + "], "
            + "tc.[" + TITLE + "], "
            + "tc.[" + DESC + "], "
            + "tc.[" + DETAIL + "], "
            + "tc.[" + START_TAGS + "], "
            + "tc.[" + END_TAGS + "], "
            + "tc.[" + IMAGE_LIST + "], "
            + "tc.[" + OVER_SPEED + "], "
            + "tc.[" + OVER_ACCELERATE + "], "
            + "tc.[" + OVER_BRAKE + "], "
            + "tc.[" + OVER_TURN + "], "
            + "tw.[" + START_LNG + "] AS wst_lng, "
            + "tw.[" + START_LAT + "] AS wst_lat, "
            + "tw.[" + START_ADDRESS + "] AS wst_addr, "
            + "tw.[" + END_LNG + "] AS wed_lng, "
            + "tw.[" + END_LAT + "] AS wed_lat, "
            + "tw.[" + END_ADDRESS + "] AS wed_addr, "
            + "tw.[" + DISTANCE + "] AS w_distance, "
            + "tw.[" + DURATION + "] AS w_duration, "
            + "tw.[" + AVG_SPEED + "] AS wavg_speed, "
            + "tw.[" + MAX_SPEED + "] AS wmax_speed, "
            + "tw.[" + CALORIE + "], "
            + "tw.[" + TITLE + "] AS w_title, "
            + "tw.[" + DESC + "] AS w_desc, "
            + "tw.[" + DETAIL + "] AS w_detail, "
            + "tw.[" + START_TAGS + "] AS w_start_tags, "
            + "tw.[" + END_TAGS + "] AS w_end_tags, "
            + "tw.[" + IMAGE_LIST + "] AS w_image_list, "
            + "tcs.[" + START_LNG + "] AS cst_lng, "
            + "tcs.[" + START_LAT + "] AS cst_lat, "
            + "tcs.[" + START_ADDRESS + "] AS cst_addr, "
            + "tcs.[" + END_LNG + "] AS ced_lng, "
            + "tcs.[" + END_LAT + "] AS ced_lat, "
            + "tcs.[" + END_ADDRESS + "] AS ced_addr, "
            + "tcs.[" + DISTANCE + "] AS c_distance, "
            + "tcs.[" + DURATION + "] AS c_duration, "
            + "tcs.[" + AVG_SPEED + "] AS cavg_speed, "
            + "tcs.[" + MAX_SPEED + "] AS cmax_speed, "
            + "tcs.[" + TITLE + "] AS c_title, "
            + "tcs.[" + DESC + "] AS c_desc, "
            + "tcs.[" + DETAIL + "] AS c_detail, "
            + "tcs.[" + START_TAGS + "] AS c_start_tags, "
            + "tcs.[" + END_TAGS + "] AS c_end_tags, "
            + "tcs.[" + IMAGE_LIST + "] AS c_image_list, "
            + "tcs.[" + POSTURE + "] AS c_posture, "
            + "tcs.[" + DATA_SOURCE + "] "
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_LOCATION+" tl ON tr.[" + COLUMN_GUID + "]=tl.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_CAR+" tc ON tr.[" + COLUMN_GUID + "]=tc.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_WALK+" tw ON tr.[" + COLUMN_GUID + "]=tw.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_CUSTOM+" tcs ON tr.[" + COLUMN_GUID + "]=tcs.[" + COLUMN_GUID + "] "
            + " WHERE "
            + "( tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND "
            + " tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + " AND "
            + " (tr.[" + COLUMN_BDUID + "]=%d "
            + " OR "
            + " tr.[" + COLUMN_BDUID + "]=0)"
            + " )"
            + " ORDER BY tr.[" + CREATE_TIME + "] DESC "
            + " LIMIT %d";

    //根据guid查询轨迹
    public static final String SELECT_TRACK_BY_GUID = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + COLUMN_TYPE + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tr.[" + COLUMN_SID + "], "
            + "tr.[" + COLUMN_BDUID + "], "
            + "tr.[" + MODIFY_TIME + "], "
            + "tl.[" + COLUMN_LNG + "] AS loc_lng, "
            + "tl.[" + COLUMN_LAT + "] AS loc_lat, "
            + "tl.[" + COLUMN_CITY + "], "
            + "tl.[" + COLUMN_DISTRICT + "], "
            + "tl.[" + COLUMN_BUSINESS + "], "
            + "tl.[" + STREET + "], "
            + "tl.[" + STREET_NUM + "], "
            + "tl.[" + POI_NAME + "], "
            + "tl.[" + DETAIL + "] AS l_detail, "
            + "tl.[" + POI_ID + "], "
            + "tl.[" + POI_TYPE + "], "
            + "tl.[" + DATA_FROM + "], "
            + "tl.[" + TAGS + "], "
            + "tl.[" + IMAGE_LIST + "] AS l_image_list, "
            + "tl.[" + LAST_TIME + "], "
            + "tc.[" + START_LNG + "], "
            + "tc.[" + START_LAT + "], "
            + "tc.[" + START_ADDRESS + "], "
            + "tc.[" + END_LNG + "], "
            + "tc.[" + END_LAT + "], "
            + "tc.[" + END_ADDRESS + "], "
            + "tc.[" + DISTANCE + "], "
            + "tc.[" + DURATION + "], "
            + "tc.[" + AVG_SPEED + "], "
            + "tc.[" + MAX_SPEED + "], "
            + "tc.[" + TITLE + "], "
            + "tc.[" + DESC + "], "
            + "tc.[" + DETAIL + "], "
            + "tc.[" + START_TAGS + "], "
            + "tc.[" + END_TAGS + "], "
            + "tc.[" + IMAGE_LIST + "], "
            + "tc.[" + OVER_SPEED + "], "
            + "tc.[" + OVER_ACCELERATE + "], "
            + "tc.[" + OVER_BRAKE + "], "
            + "tc.[" + OVER_TURN + "], "
            + "tw.[" + START_LNG + "] AS wst_lng, "
            + "tw.[" + START_LAT + "] AS wst_lat, "
            + "tw.[" + START_ADDRESS + "] AS wst_addr, "
            + "tw.[" + END_LNG + "] AS wed_lng, "
            + "tw.[" + END_LAT + "] AS wed_lat, "
            + "tw.[" + END_ADDRESS + "] AS wed_addr, "
            + "tw.[" + DISTANCE + "] AS w_distance, "
            + "tw.[" + DURATION + "] AS w_duration, "
            + "tw.[" + AVG_SPEED + "] AS wavg_speed, "
            + "tw.[" + MAX_SPEED + "] AS wmax_speed, "
            + "tw.[" + CALORIE + "], "
            + "tw.[" + TITLE + "] AS w_title, "
            + "tw.[" + DESC + "] AS w_desc, "
            + "tw.[" + DETAIL + "] AS w_detail, "
            + "tw.[" + START_TAGS + "] AS w_start_tags, "
            + "tw.[" + END_TAGS + "] AS w_end_tags, "
            + "tw.[" + IMAGE_LIST + "] AS w_image_list, "
            + "tcs.[" + START_LNG + "] AS cst_lng, "
            + "tcs.[" + START_LAT + "] AS cst_lat, "
            + "tcs.[" + START_ADDRESS + "] AS cst_addr, "
            + "tcs.[" + END_LNG + "] AS ced_lng, "
            + "tcs.[" + END_LAT + "] AS ced_lat, "
            + "tcs.[" + END_ADDRESS + "] AS ced_addr, "
            + "tcs.[" + DISTANCE + "] AS c_distance, "
            + "tcs.[" + DURATION + "] AS c_duration, "
            + "tcs.[" + AVG_SPEED + "] AS cavg_speed, "
            + "tcs.[" + MAX_SPEED + "] AS cmax_speed, "
            + "tcs.[" + TITLE + "] AS c_title, "
            + "tcs.[" + DESC + "] AS c_desc, "
            + "tcs.[" + DETAIL + "] AS c_detail, "
            + "tcs.[" + START_TAGS + "] AS c_start_tags, "
            + "tcs.[" + END_TAGS + "] AS c_end_tags, "
            + "tcs.[" + IMAGE_LIST + "] AS c_image_list, "
            + "tcs.[" + POSTURE + "] AS c_posture, "
            + "tcs.[" + DATA_SOURCE + "] "
            + " FROM " + TABLE_RELATION + " tr "
            + " LEFT JOIN "+TABLE_LOCATION+" tl ON tr.[" + COLUMN_GUID + "]=tl.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_CAR+" tc ON tr.[" + COLUMN_GUID + "]=tc.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_WALK+" tw ON tr.[" + COLUMN_GUID + "]=tw.[" + COLUMN_GUID + "] "
            + " LEFT JOIN "+TABLE_CUSTOM+" tcs ON tr.[" + COLUMN_GUID + "]=tcs.[" + COLUMN_GUID + "] "
            + " WHERE ( tr.[" + COLUMN_GUID + "]='%s'" // guid
            + " ) ORDER BY tr.[" + CREATE_TIME + "] DESC "
            + " LIMIT %d";

    //根据轨迹guid查询同步状态
    public static final String SELECT_SYNC_STATE_BY_GUID = "SELECT "
            + "tr.[" + TrackContract.COLUMN_SYNC_STATE + "]"
            + " FROM " + TrackContract.TABLE_RELATION + " AS tr "
            + "WHERE tr.[" + COLUMN_GUID + "]='%s'";

    //插入轨迹(适用于轨迹信息全部替换)
    public static final String INSERT_RELATION = "INSERT OR REPLACE INTO ["+TABLE_RELATION+"] ("
            + COLUMN_GUID + ", "
            + COLUMN_TYPE + ", "
            + CREATE_TIME + ", "
            + COLUMN_SID + ", "
            + COLUMN_BDUID + ", "
            + COLUMN_SYNC_STATE + ", "
            + MODIFY_TIME + ") "
            + "values (?, ?, ?, ?, ?, ?, ?);";

    //插入地点类轨迹(适用于轨迹信息全部替换)
    public static final String INSERT_LOCATION = "INSERT OR REPLACE INTO ["+TABLE_LOCATION+"] ("
            + COLUMN_GUID + ", "
            + COLUMN_TYPE + ", "
            + COLUMN_LNG + ", "
            + COLUMN_LAT + ", "
            + COLUMN_CITY + ", "
            + COLUMN_DISTRICT + ", "
            + COLUMN_BUSINESS + ", "
            + STREET + ", "
            + STREET_NUM + ", "
            + POI_NAME + ", "
            + TAGS + ", "
            + IMAGE_LIST + ", "
            + LAST_TIME + ", "
            + POI_ID + ", "
            + POI_TYPE + ", "
            + DATA_FROM + ", "
            + DETAIL + ") "
            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    //插入车辆导航轨迹(适用于轨迹信息全部替换)
    public static final String INSERT_CAR = "INSERT OR REPLACE INTO ["+TABLE_CAR+"] ("
            + COLUMN_GUID + ", "
            + COLUMN_TYPE + ", "
            + START_LNG + ", "
            + START_LAT + ", "
            + START_ADDRESS + ", "
            + END_LNG + ", "
            + END_LAT + ", "
            + END_ADDRESS + ", "
            + DISTANCE + ", "
            + DURATION + ", "
            + AVG_SPEED + ", "
            + MAX_SPEED + ", "
            + TITLE + ", "
            + DESC + ", "
            + START_TAGS + ", "
            + END_TAGS + ", "
            + IMAGE_LIST + ", "
            + OVER_SPEED + ", "
            + OVER_ACCELERATE + ", "
            + OVER_BRAKE + ", "
            + OVER_TURN + ", "
            + DETAIL + ") "
            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    //替换指定guid轨迹关联表信息
    public static final String REPLACE_RELATION= "REPLACE INTO ["+TABLE_RELATION+"] ("
            + COLUMN_GUID + ", "
            + COLUMN_TYPE + ", "
            + CREATE_TIME + ", "
            + COLUMN_SID + ", "
            + COLUMN_BDUID + ", "
            + COLUMN_SYNC_STATE + ", "
            + MODIFY_TIME + ") "
            + "values (?, ?, ?, ?, ?, ?, ?);";

    //替换车辆导航轨迹信息
    public static final String REPLACE_CAR = "REPLACE INTO ["+TABLE_CAR+"] ("
            + COLUMN_GUID + ", "
            + COLUMN_TYPE + ", "
            + START_LNG + ", "
            + START_LAT + ", "
            + START_ADDRESS + ", "
            + END_LNG + ", "
            + END_LAT + ", "
            + END_ADDRESS + ", "
            + DISTANCE + ", "
            + DURATION + ", "
            + AVG_SPEED + ", "
            + MAX_SPEED + ", "
            + TITLE + ", "
            + DESC + ", "
            + START_TAGS + ", "
            + END_TAGS + ", "
            + IMAGE_LIST + ", "
            + OVER_SPEED + ", "
            + OVER_ACCELERATE + ", "
            + OVER_BRAKE + ", "
            + OVER_TURN + ", "
            + DETAIL + ") "
            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    //替换地点类轨迹信息
    public static final String REPLACE_LOCATION = "REPLACE INTO ["+TABLE_LOCATION+"] ("
            + COLUMN_GUID + ", "
            + COLUMN_TYPE + ", "
            + COLUMN_LNG + ", "
            + COLUMN_LAT + ", "
            + COLUMN_CITY + ", "
            + COLUMN_DISTRICT + ", "
            + COLUMN_BUSINESS + ", "
            + STREET + ", "
            + STREET_NUM + ", "
            + POI_NAME + ", "
            + TAGS + ", "
            + IMAGE_LIST + ", "
            + LAST_TIME + ", "
            + POI_ID + ", "
            + POI_TYPE + ", "
            + DATA_FROM + ", "
            + DETAIL + ") "
            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    //插入行走导航轨迹(适用于轨迹信息全部替换)
    public static final String INSERT_WALK = "INSERT OR REPLACE INTO ["+TABLE_WALK+"] ("
            + COLUMN_GUID + ", "
            + COLUMN_TYPE + ", "
            + START_LNG + ", "
            + START_LAT + ", "
            + START_ADDRESS + ", "
            + END_LNG + ", "
            + END_LAT + ", "
            + END_ADDRESS + ", "
            + DISTANCE + ", "
            + DURATION + ", "
            + AVG_SPEED + ", "
            + MAX_SPEED + ", "
            + CALORIE + ", "
            + TITLE + ", "
            + DESC + ", "
            + START_TAGS + ", "
            + END_TAGS + ", "
            + IMAGE_LIST + ", "
            + DETAIL + ") "
            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    //替换行走轨迹信息
    public static final String REPLACE_WALK = "REPLACE INTO ["+TABLE_WALK+"] ("
            + COLUMN_GUID + ", "
            + COLUMN_TYPE + ", "
            + START_LNG + ", "
            + START_LAT + ", "
            + START_ADDRESS + ", "
            + END_LNG + ", "
            + END_LAT + ", "
            + END_ADDRESS + ", "
            + DISTANCE + ", "
            + DURATION + ", "
            + AVG_SPEED + ", "
            + MAX_SPEED + ", "
            + CALORIE + ", "
            + TITLE + ", "
            + DESC + ", "
            + START_TAGS + ", "
            + END_TAGS + ", "
            + IMAGE_LIST + ", "
            + DETAIL + ") "
            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    //插入自定义轨迹(适用于轨迹信息全部替换)
    public static final String INSERT_CUSTOM = "INSERT OR REPLACE INTO ["+TABLE_CUSTOM+"] ("
            + COLUMN_GUID + ", "
            + COLUMN_TYPE + ", "
            + START_LNG + ", "
            + START_LAT + ", "
            + START_ADDRESS + ", "
            + END_LNG + ", "
            + END_LAT + ", "
            + END_ADDRESS + ", "
            + DISTANCE + ", "
            + DURATION + ", "
            + AVG_SPEED + ", "
            + MAX_SPEED + ", "
            + TITLE + ", "
            + DESC + ", "
            + START_TAGS + ", "
            + END_TAGS + ", "
            + IMAGE_LIST + ", "
            + POSTURE + ", "
            + DATA_SOURCE + ", "
            + DETAIL + ") "
            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    //替换自定义轨迹信息(适用于轨迹信息全部替换)
    public static final String REPLACE_CUSTOM = "REPLACE INTO ["+TABLE_CUSTOM+"] ("
            + COLUMN_GUID + ", "
            + COLUMN_TYPE + ", "
            + START_LNG + ", "
            + START_LAT + ", "
            + START_ADDRESS + ", "
            + END_LNG + ", "
            + END_LAT + ", "
            + END_ADDRESS + ", "
            + DISTANCE + ", "
            + DURATION + ", "
            + AVG_SPEED + ", "
            + MAX_SPEED + ", "
            + TITLE + ", "
            + DESC + ", "
            + START_TAGS + ", "
            + END_TAGS + ", "
            + IMAGE_LIST + ", "
            + POSTURE + ", "
            + DATA_SOURCE + ", "
            + DETAIL + ") "
            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    //按城市汇总地点类轨迹的平均坐标、数目与最近时间
    public static final String SELECT_CITY_POINTS_SUMMARY = "SELECT "
            + "AVG(" + COLUMN_LNG + ") AS " + POINT_LONGITUDE + ", "
            + "AVG(" + COLUMN_LAT + ") AS " + POINT_LATITUDE + ", "
            + "tl.[" + COLUMN_CITY + "], "
            + " COUNT(tl.[" + COLUMN_GUID + "]) AS " + POINT_NUM + ", "
            + " MAX(CASE WHEN tr.[" + CREATE_TIME + "] >= tr.[" + MODIFY_TIME + "] "
                + " THEN tr.[" + CREATE_TIME + "] ELSE tr.[" + MODIFY_TIME + "] END) AS " + LAST_TIME
            + " FROM " + TABLE_LOCATION + " tl "
            + "LEFT JOIN " + TABLE_RELATION + " tr "
            + "ON tl.[" + COLUMN_GUID + "]=tr.[" + COLUMN_GUID + "]"
            + " WHERE ( "
            + "(tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ") GROUP BY tl.[" + COLUMN_CITY + "] ";

    //查询在经纬度范围内的城市
    public static final String SELECT_CITY_POINTS_IN_BOUNDS = "SELECT * FROM "
            + "( "
            + "SELECT "
            + "AVG(" + COLUMN_LNG + ") AS " + POINT_LONGITUDE + ", "
            + "AVG(" + COLUMN_LAT + ") AS " + POINT_LATITUDE + ", "
            + "tl.[" + COLUMN_CITY + "], "
            + " COUNT(tl.[" + COLUMN_GUID + "]) AS " + POINT_NUM + ", "
            + " MAX(CASE WHEN tr.[" + CREATE_TIME + "] >= tr.[" + MODIFY_TIME + "] "
                + " THEN tr.[" + CREATE_TIME + "] ELSE tr.[" + MODIFY_TIME + "] END) AS " + LAST_TIME
            + " FROM " + TABLE_LOCATION + " tl "
            + "LEFT JOIN " + TABLE_RELATION + " tr "
            + "ON tl.[" + COLUMN_GUID + "]=tr.[" + COLUMN_GUID + "]"
            + " WHERE ( "
            + "(tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ") GROUP BY tl.[" + COLUMN_CITY + "]) "
            + " WHERE (" + POINT_LONGITUDE + " >= %f"
            + " AND " + POINT_LONGITUDE + "< %f"
            + " AND " + POINT_LATITUDE + " >= %f"
            + " AND " + POINT_LATITUDE + " < %f )";

    //查询在经纬度范围内的商圈
    public static final String SELECT_BUSINESS_POINTS_IN_BOUNDS = "SELECT * FROM "
            + "( "
            + "SELECT "
            + "AVG(" + COLUMN_LNG + ") AS " + POINT_LONGITUDE + ", "
            + "AVG(" + COLUMN_LAT + ") AS " + POINT_LATITUDE + ", "
            + "tl.[" + COLUMN_DISTRICT + "], "
            + "tl.[" + COLUMN_CITY + "], "
            + "tl.[" + COLUMN_BUSINESS + "], "
            + " COUNT(tl.[" + COLUMN_GUID + "]) AS " + POINT_NUM + ", "
            + " MAX(CASE WHEN tr.[" + CREATE_TIME + "] >= tr.[" + MODIFY_TIME + "] "
            + " THEN tr.[" + CREATE_TIME + "] ELSE tr.[" + MODIFY_TIME + "] END) AS " + LAST_TIME
            + " FROM " + TABLE_LOCATION + " tl "
            + "LEFT JOIN " + TABLE_RELATION + " tr "
            + "ON tl.[" + COLUMN_GUID + "]=tr.[" + COLUMN_GUID + "]"
            + " WHERE ( "
            + "(tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + ") GROUP BY tl.[" + COLUMN_BUSINESS + "])"
            + " WHERE (" + POINT_LONGITUDE + " >= %f"
            + " AND " + POINT_LONGITUDE + "< %f"
            + " AND " + POINT_LATITUDE + " >= %f"
            + " AND " + POINT_LATITUDE + " < %f )";

    //查询在经纬度范围内的覆盖点
    public static final String SELECT_POINTS_IN_BOUNDS= "SELECT "
            + "tl.[" + COLUMN_LNG +"] AS " + POINT_LONGITUDE + ", "
            + "tl.[" + COLUMN_LAT + "] AS " + POINT_LATITUDE + ", "
            + "tl.[" + COLUMN_DISTRICT + "], "
            + "tl.[" + STREET + "], "
            + "tl.[" + STREET_NUM + "], "
            + "tl.[" + POI_NAME + "], "
            + "tl.[" + POI_TYPE + "], "
            + "tl.[" + TAGS + "], "
            + "tr.[" + CREATE_TIME + "] AS " + POINT_TIME + ", "
            + " (CASE WHEN tr.[" + CREATE_TIME + "] >= tr.[" + MODIFY_TIME + "] "
            + " THEN tr.[" + CREATE_TIME + "] ELSE tr.[" + MODIFY_TIME + "] END) "
            + "AS " + LAST_TIME + ", "
            + " tl.[" + COLUMN_GUID + "], "
            + "tl.[" + COLUMN_BUSINESS + "] "
            + " FROM " + TABLE_LOCATION + " tl "
            + " LEFT JOIN " + TABLE_RELATION + " tr "
            + "ON tl.[" + COLUMN_GUID + "] = tr.[" + COLUMN_GUID + "]"
            + " WHERE ( "
            + "(tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + " AND (" + POINT_LONGITUDE + " >= %f"
            + " AND " + POINT_LONGITUDE + "< %f"
            + " AND " + POINT_LATITUDE + " >= %f"
            + " AND " + POINT_LATITUDE + " < %f )"
            + " )";

    /**
     * Output name of the computed day in SELECT_DISTINCT_DAYS, which turns ctime into a local
     * calendar date through DATE(ctime, 'unixepoch', 'localtime'). ctime must hold Unix seconds
     * for those dates to be right. The template takes bduid, then a start and an end ctime, as a
     * half-open range; SELECT_LOCATIONS_BY_TIME takes the same three arguments. Example: two
     * location tracks on the same local day collapse into one YYYY-MM-DD row.
     */
    public static final String DAYS = "days";

    //查询时间区间内有地点类轨迹的日期
    public static final String SELECT_DISTINCT_DAYS = "SELECT DISTINCT " + DAYS
        +" FROM (SELECT DATE(tr.[" + CREATE_TIME + "], 'unixepoch', 'localtime')" +
            " AS " + DAYS
            + " FROM " + TABLE_RELATION + " tr "
            + " WHERE (tr.[" + COLUMN_TYPE + "] = '" + TYPE_LOCATION + "')"
            + " AND (tr.[" + COLUMN_BDUID + "] = %d OR tr.[" + COLUMN_BDUID + "] = 0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "] != "+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "] != 12"
            + " AND (tr.[" + CREATE_TIME + "] >= %d AND tr.[" + CREATE_TIME + "] < %d )"
            + " ORDER BY " + DAYS + " ASC)";

    //根据bduid查询需要同步的车辆导航轨迹
    public static final String SELECT_CAR_NAVI_FOR_SYNC = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tc.[" + DURATION + "] "
            + " FROM " + TABLE_RELATION + " AS tr "
            + " LEFT JOIN "+TABLE_CAR+" AS tc ON tr.[" + COLUMN_GUID + "] = tc.[" + COLUMN_GUID + "] "
            + " WHERE (tr.[" + COLUMN_BDUID + "] = %d OR tr.[" + COLUMN_BDUID + "] = 0) "
            + " AND tr.[" + COLUMN_TYPE + "] = '" + TYPE_CAR_NAVI +"' "
            + " AND tr.[" + COLUMN_SYNC_STATE + "] IN (" + SYNC_STATE_DEFAULT + "," + SYNC_STATE_SYNCED +") "
            + " ORDER BY tr.[" + CREATE_TIME + "] DESC, tr.[" + COLUMN_SYNC_STATE + "] DESC, tc.[" + DURATION + "] DESC";

    //根据bduid查询需要同步的地点类轨迹
    public static final String SELECT_LOCATION_FOR_SYNC = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tl.[" + COLUMN_LNG + "], "
            + "tl.[" + COLUMN_LAT + "] "
            + " FROM " + TABLE_RELATION + " AS tr "
            + " LEFT JOIN "+TABLE_LOCATION+" AS tl ON tr.[" + COLUMN_GUID + "] = tl.[" + COLUMN_GUID + "] "
            + " WHERE (tr.[" + COLUMN_BDUID + "] = %d OR tr.[" + COLUMN_BDUID + "] = 0) "
            + " AND tr.[" + COLUMN_TYPE + "] = '" + TYPE_LOCATION +"' "
            + " AND tr.[" + COLUMN_SYNC_STATE + "] IN (" + SYNC_STATE_DEFAULT + "," + SYNC_STATE_SYNCED +") "
            + " ORDER BY tr.[" + CREATE_TIME + "] DESC, tr.[" + COLUMN_SYNC_STATE + "] DESC, tl.[" + COLUMN_LNG + "] DESC, tl.[" + COLUMN_LAT + "] DESC";

    //根据创建时间区间查询地点类的轨迹
    public static final String SELECT_LOCATIONS_BY_TIME = "SELECT "
            + "tr.[" + COLUMN_GUID + "], "
            + "tr.[" + COLUMN_TYPE + "], "
            + "tr.[" + CREATE_TIME + "], "
            + "tr.[" + COLUMN_SYNC_STATE + "], "
            + "tr.[" + COLUMN_SID + "], "
            + "tr.[" + COLUMN_BDUID + "], "
            + "tr.[" + MODIFY_TIME + "], "
            + "tl.[" + COLUMN_LNG + "] AS loc_lng, "
            + "tl.[" + COLUMN_LAT + "] AS loc_lat, "
            + "tl.[" + COLUMN_CITY + "], "
            + "tl.[" + COLUMN_DISTRICT + "], "
            + "tl.[" + COLUMN_BUSINESS + "], "
            + "tl.[" + STREET + "], "
            + "tl.[" + STREET_NUM + "], "
            + "tl.[" + POI_NAME + "], "
            + "tl.[" + TAGS + "], "
            + "tl.[" + IMAGE_LIST + "] AS l_image_list, "
            + "tl.[" + POI_ID + "], "
            + "tl.[" + POI_TYPE + "], "
            + "tl.[" + DATA_FROM + "], "
            + "tl.[" + LAST_TIME + "], "
            + "tl.[" + DETAIL + "] AS l_detail"
            + " FROM "+TABLE_LOCATION+" tl "
            + " LEFT JOIN "+TABLE_RELATION+" tr ON tl.[" + COLUMN_GUID + "] = tr.[" + COLUMN_GUID + "] "
            + " WHERE (tr.[" + COLUMN_BDUID + "] = %d OR tr.[" + COLUMN_BDUID + "] = 0) AND tr.[" + COLUMN_SYNC_STATE + "] != "+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "] != 12"
            + " AND (tr.[" + CREATE_TIME + "] >= %d AND tr.[" + CREATE_TIME + "] < %d )"
            + " ORDER BY tr.[" + CREATE_TIME + "] ASC";

    //查询所有的城市
    public static final String SELECT_DISTINCT_CITIES = "SELECT DISTINCT tl.["+COLUMN_CITY + "] "
            + " FROM " + TABLE_LOCATION + " tl "
            + " LEFT JOIN " + TABLE_RELATION + " tr "
            + "ON tl.[" + COLUMN_GUID + "]=tr.[" + COLUMN_GUID + "]"
            + " WHERE ( "
            + "(tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12" + ")";


    //查询城市内的商圈
    public static final String SELECT_DISTINCT_BUSINESSES = "SELECT DISTINCT tl.["+COLUMN_BUSINESS + "] "
            + " FROM " + TABLE_LOCATION + " tl "
            + " LEFT JOIN " + TABLE_RELATION + " tr "
            + "ON tl.[" + COLUMN_GUID + "]=tr.[" + COLUMN_GUID + "]"
            + " WHERE "
            + "(tr.[" + COLUMN_BDUID + "]=%d OR tr.[" + COLUMN_BDUID + "]=0)"
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!="+SYNC_STATE_MODIFIED
            + " AND tr.[" + COLUMN_SYNC_STATE + "]!=12"
            + " AND tl.[" + COLUMN_CITY + "]='%s' " ;

    /**
     * Each ALTER string adds one column to a table created without it. SQLite rejects ADD COLUMN
     * for a column that already exists, so each must run only against a table that lacks that
     * column. This one gives modify_time the same DEFAULT 0 as the CREATE, which fills existing
     * rows with 0.
     */
    public static final String ALTER_RELATION_ADD_MODIFY_TIME = "ALTER TABLE " + TABLE_RELATION + " ADD COLUMN "
            + MODIFY_TIME + " " + INTEGER_TYPE + " DEFAULT 0; ";

    /**
     * INSERT_LOCATION and REPLACE_LOCATION name tags, image_list and last_time. SQLite cannot
     * prepare them against a location table that still lacks any of these three columns.
     */
    public static final String ALTER_LOCATION_ADD_TAGS = "ALTER TABLE "+ TABLE_LOCATION + " ADD COLUMN "
            + TAGS + " " + TEXT_TYPE + "; ";
    public static final String ALTER_LOCATION_ADD_IMAGE_LIST = "ALTER TABLE "+ TABLE_LOCATION + " ADD COLUMN "
            + IMAGE_LIST + " " + TEXT_TYPE + "; ";
    public static final String ALTER_LOCATION_ADD_LAST_TIME = "ALTER TABLE "+ TABLE_LOCATION + " ADD COLUMN "
            + LAST_TIME + " " + TEXT_TYPE + "; ";
    /**
     * The car and walk tag and image ALTERs add columns that INSERT_CAR, REPLACE_CAR, INSERT_WALK
     * and REPLACE_WALK name. Those statements cannot be prepared until the columns exist.
     */
    public static final String ALTER_CAR_ADD_START_TAGS = "ALTER TABLE "+ TABLE_CAR + " ADD COLUMN "
            + START_TAGS + " " + TEXT_TYPE + "; ";
    public static final String ALTER_CAR_ADD_END_TAGS = "ALTER TABLE "+ TABLE_CAR + " ADD COLUMN "
            + END_TAGS + " " + TEXT_TYPE + "; ";
    public static final String ALTER_CAR_ADD_IMAGE_LIST = "ALTER TABLE "+ TABLE_CAR + " ADD COLUMN "
            + IMAGE_LIST + " " + TEXT_TYPE + "; ";
    public static final String ALTER_WALK_ADD_START_TAGS = "ALTER TABLE "+ TABLE_WALK + " ADD COLUMN "
            + START_TAGS + " " + TEXT_TYPE + "; ";
    public static final String ALTER_WALK_ADD_END_TAGS = "ALTER TABLE "+ TABLE_WALK + " ADD COLUMN "
            + END_TAGS + " " + TEXT_TYPE + "; ";
    public static final String ALTER_WALK_ADD_IMAGE_LIST = "ALTER TABLE "+ TABLE_WALK + " ADD COLUMN "
            + IMAGE_LIST + " " + TEXT_TYPE + "; ";
    /**
     * The full joins and SELECT_CAR_TRACKS_BEFORE select all four over_ columns. Those queries
     * cannot run on a car table until these four ALTERs have been applied.
     */
    public static final String ALTER_CAR_ADD_OVER_SPEED = "ALTER TABLE "+ TABLE_CAR + " ADD COLUMN "
            + OVER_SPEED + " TEXT_TYPE ";
    public static final String ALTER_CAR_ADD_OVER_ACCELERATE = "ALTER TABLE "+ TABLE_CAR + " ADD COLUMN "
            + OVER_ACCELERATE + " TEXT_TYPE ";
    public static final String ALTER_CAR_ADD_OVER_BRAKE = "ALTER TABLE "+ TABLE_CAR + " ADD COLUMN "
            + OVER_BRAKE + " TEXT_TYPE ";
    public static final String ALTER_CAR_ADD_OVER_TURN = "ALTER TABLE "+ TABLE_CAR + " ADD COLUMN "
            + OVER_TURN + " TEXT_TYPE ";
    /**
     * Rows already in the custom table get NULL in the new column, because this ALTER gives no
     * default. The data_source constant above describes how the two custom lists treat NULL.
     */
    public static final String ALTER_CUSTOM_ADD_DATA_SOURCE = "ALTER TABLE "+ TABLE_CUSTOM + " ADD COLUMN "
            + DATA_SOURCE + " TEXT_TYPE ";
    /**
     * These three ALTERs give no default, so location rows that already exist read NULL for
     * poi_id, poi_type and data_from.
     */
    public static final String ALTER_LOCATION_ADD_POI_ID = "ALTER TABLE "+ TABLE_LOCATION + " ADD COLUMN "
            + POI_ID + " TEXT_TYPE ";
    public static final String ALTER_LOCATION_ADD_POI_TYPE = "ALTER TABLE "+ TABLE_LOCATION + " ADD COLUMN "
            + POI_TYPE + " TEXT_TYPE ";
    public static final String ALTER_LOCATION_ADD_DATA_FROM = "ALTER TABLE "+ TABLE_LOCATION + " ADD COLUMN "
            + DATA_FROM + " TEXT_TYPE ";
}
