/*
 * Holds the SQLite schema for the app's local data as raw DDL strings, run against a
 * SQLiteDatabase the caller passes in. v1 creates its whole table set in one pass. vUpdate queues
 * ordered upgrade steps in a list and runs every step from the index equal to oldVersion through
 * the end of that list. Both methods are static and share no state. Each statement is assembled
 * from string fragments and run at once with execSQL, so an exception from any statement stops the
 * rest. Most CREATE TABLE statements lack IF NOT EXISTS, so each method expects the tables it
 * creates to be absent.
 */
package com.belrotor.fcwy.data.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields; each method works only on the database it receives, so calls on different
 * databases don't affect each other.
 */
public class DBSQLVersion {
	
	/**
	 * Creates 22 tables in a fixed order. Besides tables that vUpdate also builds, it creates
	 * JadeAttributeType, JadeAttribute, JadeCategory, JadeInfo and TimeLog, which no upgrade step
	 * creates. It never creates the product table that step 0 of vUpdate creates. If one statement
	 * throws, execution stops there and the later tables are not attempted in this call.
	 */
	public static void v1(SQLiteDatabase db) {
		// Fragments are joined with no separator, so every column fragment must end in a comma and
		// the last one must close the parenthesis; a dropped comma runs two column definitions
		// together and execSQL rejects or misreads the statement.
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE JadeAttributeType(");
		// In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so omitting MyId or inserting
		// NULL assigns the next id, typically one above the current largest; Id is a separate
		// ordinary column defaulting to 0.
		sql.append("MyId INTEGER  PRIMARY KEY,");
		sql.append("Id  INT    DEFAULT 0,");
		// SQLite gives VARCHAR( 50 ) TEXT affinity and does not enforce the length, so a
		// 60-character name is stored whole.
		sql.append("TypeName  VARCHAR( 50 )  DEFAULT '',");
		// BIT gets NUMERIC affinity, so flags are stored as integers; nothing limits the column to
		// 0 and 1.
		sql.append("IsDeleted BIT    DEFAULT 0); ");
		db.execSQL(sql.toString());

		StringBuffer sql1 = new StringBuffer();
		sql1.append("CREATE TABLE JadeAttribute( ");
		sql1.append("MyId    INTEGER   PRIMARY KEY,");
		sql1.append("Id   INT    DEFAULT 0,");
		sql1.append("AttributeName VARCHAR( 50 )  DEFAULT '',");
		sql1.append("TypeId  INT    DEFAULT 0,");
		sql1.append("IsDeleted  BIT    DEFAULT 0,");
		sql1.append("OrderNum   INT    DEFAULT 0 );");
		db.execSQL(sql1.toString());

		StringBuffer sql2 = new StringBuffer();
		sql2.append("CREATE TABLE JadeCategory( ");
		sql2.append("MyId INTEGER PRIMARY KEY,");
		sql2.append("Id INT DEFAULT 0,");
		sql2.append("CategoryName VARCHAR( 50 )   DEFAULT '',");
		sql2.append("Description  VARCHAR( 200 )  DEFAULT '',");
		sql2.append("IsShow BIT   DEFAULT 0,");
		sql2.append("IsHot  BIT   DEFAULT 0,");
		sql2.append("ParentId INT DEFAULT 0,");
		sql2.append("OrderNum INT  DEFAULT 0,");
		// AddTime has no default, so it stays NULL unless the insert supplies it.
		sql2.append("AddTime  TIMESTAMP ,");
		sql2.append("IsDeleted BIT DEFAULT 0,");
		sql2.append("CatePicStr   VARCHAR( 100 )   DEFAULT '',");
		sql2.append("Fid int default 0);");
		db.execSQL(sql2.toString());

		StringBuffer sql3 = new StringBuffer();
		sql3.append("CREATE TABLE JadeInfo(  ");
		sql3.append("MyId INTEGER PRIMARY KEY, ");
		sql3.append("Id   INT  DEFAULT 0, ");
		sql3.append("JadeTitle   VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("JadeCode VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("BarCode  VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("MallBarCode VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("AgentBarCode   IVARCHAR( 50 )   DEFAULT '', ");
		// A declared type of String matches none of SQLite's affinity keywords, so the column gets
		// NUMERIC affinity: a value such as '12' inserted as text is stored as the integer 12.
		sql3.append("BigCategoryId  String  DEFAULT 0, ");
		sql3.append("CategoryId  String  DEFAULT 0, ");
		// DECIMAL( 18, 2 ) maps to NUMERIC affinity and the precision is not applied, so 12.345 is
		// kept as 12.345 rather than rounded to 12.35.
		sql3.append("SalePrice   DECIMAL( 18, 2 )  DEFAULT 0, ");
		sql3.append("PriceType   VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("Color VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("KindsWater  VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("Size VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("Specification  VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("Identification VARCHAR( 100 )   DEFAULT '', ");
		sql3.append("EnlargeChecks  VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("TypeInfo VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("GoldWeight  DECIMAL( 18, 3 )  DEFAULT 0, ");
		sql3.append("TotalWeight DECIMAL( 18, 3 )  DEFAULT 0, ");
		sql3.append("DiamondWeight  DECIMAL( 18, 3 )  DEFAULT 0, ");
		sql3.append("JadeWeight  DECIMAL( 18, 3 )  DEFAULT 0, ");
		sql3.append("MosaicType  VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("MosaicDes   VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("Stock INT  DEFAULT 0, ");
		sql3.append("GoldType VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("JadeType INT  DEFAULT 0, ");
		sql3.append("IsSaled  BIT  DEFAULT 0, ");
		sql3.append("OrderNum INT  DEFAULT 0, ");
		sql3.append("RingSize VARCHAR( 50 ) DEFAULT 0, ");
		sql3.append("JieYiType   VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("HeTianType  VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("JadeBrands  VARCHAR( 50 ) DEFAULT '', ");
		sql3.append("TiCheng  DOUBLE  DEFAULT '', ");
		sql3.append("LastEditTime   TIMESTAMP   , ");
		sql3.append("Discount DOUBLE  DEFAULT 0, ");
		sql3.append("ImgCount INT  DEFAULT 0, ");
		sql3.append("DiscountType   VARCHAR( 50 ) DEFAULT '0', ");
		sql3.append("ErrorImgCount  INT  DEFAULT 0, ");
		sql3.append("DiscountPrice  DOUBLE  DEFAULT 0, ");
		sql3.append("showPrice   DOUBLE  DEFAULT 0, ");
		// For these NOT NULL DEFAULT columns, an insert that omits the column gets the default,
		// but an insert that passes an explicit NULL fails with a constraint error.
		sql3.append("dingName VARCHAR( 50 ) NOT NULL DEFAULT '', ");
		sql3.append("Iscangpin   INT  NOT NULL DEFAULT 0, ");
		sql3.append("yuyi VARCHAR( 500 )   NOT NULL DEFAULT '', ");
		sql3.append("userId   INT  NOT NULL DEFAULT 0 , ");
		sql3.append("userName VARCHAR( 50 ) NOT NULL DEFAULT '', ");
		sql3.append("serUrl  VARCHAR( 100 )   NOT NULL DEFAULT   ''); ");
		db.execSQL(sql3.toString());

		StringBuffer sql4 = new StringBuffer();
		// Here Id is the rowid alias; CId defaults to 0 and EditDateTime is NULL unless supplied.
		sql4.append("CREATE TABLE TimeLog( ");
		sql4.append("Id INTEGER PRIMARY KEY,");
		sql4.append("CId INT DEFAULT 0,");
		sql4.append("EditDateTime TIMESTAMP );");
		db.execSQL(sql4.toString());
		StringBuffer sql5=new StringBuffer();
		// JadeCYQ declares no primary key, so duplicate uid, Mid and Id combinations are accepted
		// and rows differ only by the hidden rowid. Its columns match step 2 of vUpdate.
		sql5.append("CREATE TABLE JadeCYQ(");
		sql5.append("uid INTEGER,");
		sql5.append("Mid VARCHAR(40),");
		sql5.append("Id INTEGER DETAULT(0),");
		sql5.append("JadeTitle TEXT," );
		sql5.append( "JadeCode TEXT, ");
		sql5.append( "BarCode TEXT," );
		sql5.append( "MallBarCode TEXT,");
		sql5.append("AgentBarCode TEXT,");
		sql5.append( "BigCategoryId INTEGER," );
		sql5.append( "CategoryId INTEGER, ");
		sql5.append( "SalePrice DOUBLE," );
		sql5.append( "PriceType TEXT,");
		sql5.append( "Color TEXT,");
		sql5.append("KindsWater TEXT,");
		sql5.append( "Size TEXT," );
		sql5.append( "Specification TEXT,");
		sql5.append( "Identification TEXT," );
		sql5.append( "EnlargeChecks TEXT,");
		sql5.append("TypeInfo TEXT,");
		sql5.append("GoldWeight DOUBLE,");
		sql5.append( "TotalWeight DOUBLE,");
		sql5.append( "DiamondWeight DOUBLE,");
		sql5.append( "JadeWeight DOUBLE,");
		sql5.append( "MosaicType TEXT,");
		sql5.append( "MosaicDes TEXT,");
		sql5.append( "Stock INTEGER,");
		sql5.append( "GoldType TEXT,");
		sql5.append( "JadeType INTEGER,");
		sql5.append( "IsSaled INTEGER,");
		sql5.append( "OrderNum INTEGER," );
		sql5.append( "RingSize TEXT," );
		sql5.append( "JieYiType TEXT,");
		sql5.append( "HeTianType TEXT,");
		sql5.append( "JadeBrands TEXT,");
		sql5.append( "TiCheng DOUBLE,");
		sql5.append( "imgArray TEXT, ");
		sql5.append( "DiscountPrice DOUBLE,");
		sql5.append( "dingName TEXT,");
		sql5.append( "userInfo TEXT,");
		sql5.append( "yuyi TEXT,");
		// When Datetime is omitted, SQLite evaluates the default per inserted row and stores the
		// device's local time as text in YYYY-MM-DD HH:MM:SS form.
		sql5.append("Datetime DATETIME DEFAULT(datetime('now','localtime')),");
		sql5.append( "Plinfo TEXT, ");
		sql5.append( "Zinfo TEXT,");
		sql5.append( "typeAname TEXT,");
		sql5.append( "typeBname TEXT,");
		sql5.append( "memo1 TEXT,");
		sql5.append( "memo2 TEXT,");
		sql5.append( "state INTEGER);");
		db.execSQL(sql5.toString());
		StringBuffer sql6 = new StringBuffer();
		// uid defaults to 0 here, while step 3 of vUpdate gives uid no default, so an omitted uid
		// reads 0 in a table built by v1 and NULL in one built by vUpdate.
		sql6.append("CREATE TABLE releaseProduct(");
		sql6.append(" uid INTEGER  DEFAULT(0),");
		sql6.append(" barcode VARCHAR(20));");
		db.execSQL(sql6.toString());
		
		StringBuffer sql7=new StringBuffer();
		// Column order and defaults differ from step 4 of vUpdate (uid before mid, productId
		// defaulting to 0), so only code that names columns sees the same layout in both;
		// positional reads or INSERTs without a column list would not line up.
		sql7.append("CREATE TABLE productCommentTask(");
		sql7.append("uid INTEGER  DEFAULT(0),");
		sql7.append( "mid VARCHAR(40),");
		sql7.append( "productId INTEGER  DEFAULT(0),");
		sql7.append( "pid INTEGER  DEFAULT(0),");
		sql7.append( "content TEXT,");
		// submitNum has no declared type, so it has no affinity and keeps whatever storage class
		// is inserted; it defaults to 0.
		sql7.append( "submitNum DEFAULT(0),");
		sql7.append( "del INTEGER  DEFAULT(0));");
		db.execSQL(sql7.toString());
		
		StringBuffer  sql8=new StringBuffer();

		sql8.append("CREATE TABLE productComment(");
		sql8.append( "mid VARCHAR(40),");
		sql8.append("productId INTEGER  DEFAULT(0),");
		sql8.append("id INTEGER  DEFAULT(0),");
		sql8.append( "userId INTEGER  DEFAULT(0),");
		sql8.append("username VARCHAR(20),");
		sql8.append("toUserId INTEGER,");
		sql8.append("toUserName VARCHAR(20),");
		sql8.append("info TEXT,");
		sql8.append("datetime DATETIME DEFAULT(datetime('now','localtime')));");
		db.execSQL(sql8.toString());
		
		StringBuffer sql9=new StringBuffer();
		sql9.append("CREATE TABLE productPraise(");
		sql9.append( "mid VARCHAR(40),");
		sql9.append("productId INTEGER,");
		sql9.append( "Id INTEGER,");
		sql9.append("userId INTEGER,");
		sql9.append("userName VARCHAR(20),");
		sql9.append("datetime DATETIME DEFAULT(datetime('now','localtime')));");
		db.execSQL(sql9.toString());
		
		
		StringBuffer sql10=new StringBuffer();
		sql10.append("CREATE TABLE productPraiseTask(");
		sql10.append("uid INTEGER  DEFAULT(0),");
		sql10.append("mid VARCHAR(40),");
		sql10.append("cid INTEGER  DEFAULT(0),");
		sql10.append("p_add INTEGER  DEFAULT(0),");
		sql10.append("submitNum DEFAULT(0),");
		sql10.append("p_del TEXT);");
		db.execSQL(sql10.toString());
		//收藏表
		StringBuffer sql11 = new StringBuffer();
		sql11.append("CREATE TABLE collect(");
		// AUTOINCREMENT stops ids from being reused and keeps the counter in sqlite_sequence:
		// after ids 1 to 3, deleting row 3 and inserting again yields 4, not 3.
		sql11.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql11.append("uid INTEGER DEFAULT(0),");
		sql11.append("cid INT DEFAULT 0,");
		sql11.append("JadeTitle VARCHAR(50),");
		sql11.append("DiscountPrice DOUBLE,");
		sql11.append("BarCode\tTEXT,");
		sql11.append("imageUrl TEXT,");
		sql11.append("datatime VARCHAR(40),");
		// collect gets its type column inline here; on the upgrade path the same column arrives
		// through the separate ALTER at step 7, giving the same final column set.
		sql11.append("type INTEGER DEFAULT(0));");
		db.execSQL(sql11.toString());
		
		
		//摇一摇的数值
		StringBuffer sql12 = new StringBuffer();
		sql12.append("CREATE TABLE shake(");
		sql12.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql12.append("uid INTEGER DEFAULT(0),");
		sql12.append("num INTEGER DEFAULT(0),");
		sql12.append("state INTEGER DEFAULT(0),");
		sql12.append("datetime VARCHAR(40));");
		db.execSQL(sql12.toString());
		
		//推送消息
		StringBuffer sql13 = new StringBuffer();
		sql13.append("CREATE TABLE pushMsg(");
		sql13.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql13.append("status VARCHAR(10),");
		sql13.append("type INTEGER DEFAULT(0),");
		sql13.append("statue INTEGER DEFAULT(0),");
		sql13.append("centerInfo TEXT,");
		sql13.append("title VARCHAR(40),");
		// addTime is filled with local time at insert when omitted, as with the other
		// datetime('now','localtime') defaults.
		sql13.append("addTime DATETIME DEFAULT(datetime('now','localtime')));");
		db.execSQL(sql13.toString());
		
		StringBuffer sql14 = new StringBuffer();
		// bookMark has no key column; Id is an ordinary column, so the same Id can be stored on
		// several rows.
		sql14.append("CREATE TABLE bookMark(");
		sql14.append("Id INTEGER DEFAULT(0),");
		sql14.append("Name VARCHAR(40),");
		sql14.append("Title VARCHAR(40),");
		sql14.append("Time VARCHAR(40),");
		sql14.append("ImgUrl VARCHAR(200),");
		sql14.append("SmallImgUrl VARCHAR(200),");
		sql14.append("ListImgUrl VARCHAR(200),");
		sql14.append("Place VARCHAR(200),");
		sql14.append("Total INTEGER DEFAULT(0),");
		sql14.append("IsIndex BIT DEFAULT 0,");
		sql14.append("Zan INTEGER DEFAULT(0),");
		sql14.append("AddTime VARCHAR(40),");
		sql14.append("IsDeleted BIT DEFAULT 0,");
		sql14.append("downStatus INTEGER DEFAULT(0),");
		sql14.append("WhichPeriod VARCHAR(200));");
		db.execSQL(sql14.toString());
		
		StringBuffer sql15 = new StringBuffer();
		sql15.append("CREATE TABLE feedBack(");
		sql15.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql15.append("name VARCHAR(40),");
		sql15.append("content VARCHAR(200),");
		sql15.append("status INTEGER DEFAULT(0),");
		// isMyReply defaults to 1, unlike the other BIT flags in this schema, which default to 0.
		sql15.append("isMyReply BIT DEFAULT 1,");
		sql15.append("imgUrl VARCHAR(200),");
		sql15.append("remark VARCHAR(200),");
		sql15.append("time VARCHAR(40));");
		db.execSQL(sql15.toString());
		
		//laughInfo表
		StringBuffer sql16 = new StringBuffer();
		sql16.append("CREATE TABLE laughInfo(");
		sql16.append("autoId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		// id has no type and no default but is NOT NULL, so every insert must supply it and its
		// value keeps the storage class it arrives with; autoId is the rowid key.
		sql16.append("id  NOT NULL,");
		sql16.append("title VARCHAR(300),");
		sql16.append("des VARCHAR(150),");
		sql16.append("pic VARCHAR(100),");
		sql16.append("fenLeiID INTEGER DEFAULT(0),");
		sql16.append("rank INTEGER DEFAULT(0),");
		sql16.append("cid INTEGER DEFAULT(0),");
		sql16.append("type INTEGER DEFAULT(0),");
		sql16.append("addTime VARCHAR(30));");
		db.execSQL(sql16.toString());
		
		//dress表
		StringBuffer sql17 = new StringBuffer();
		sql17.append("CREATE TABLE dress(");
		sql17.append("dbId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql17.append("id  INTEGER DEFAULT(0),");
		sql17.append("url VARCHAR(300),");
		sql17.append("actUrl VARCHAR(300),");
		sql17.append("type INTEGER DEFAULT(0),");
		sql17.append("detaoff BIT DEFAULT 0,");
		sql17.append("addTime DATETIME DEFAULT(datetime('now','localtime')));");
		db.execSQL(sql17.toString());
		
		//floor表
		StringBuffer sql18 = new StringBuffer();
		sql18.append("CREATE TABLE floor(");
		sql18.append("dbId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql18.append("Id  INTEGER DEFAULT(0),");
		sql18.append("asName VARCHAR(300),");
		sql18.append("actUrl VARCHAR(300),");
		sql18.append("picUrl VARCHAR(300),");
		sql18.append("OrderId INTEGER DEFAULT(0),");
		sql18.append("bgColor VARCHAR(50));");
		db.execSQL(sql18.toString());
		
		//hProduct表
		StringBuffer sql19 = new StringBuffer();
		// The last three tables use IF NOT EXISTS, so these statements do nothing when the table
		// is present, whereas each earlier CREATE TABLE here throws in that case.
		sql19.append("CREATE TABLE IF NOT EXISTS hProduct(");
		sql19.append("dbId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql19.append("Id  INTEGER DEFAULT(0),");
		sql19.append("ProductName VARCHAR(300),");
		sql19.append("ProductTitle VARCHAR(300),");
		sql19.append("actUrl VARCHAR(300),");
		sql19.append("smallPic VARCHAR(300),");
		sql19.append("PBarCode VARCHAR(50),");
		sql19.append("PID INTEGER DEFAULT(0),");
		sql19.append("DiscountPrice DOUBLE,");
		sql19.append("IsTm  BIT   DEFAULT 0,");
		sql19.append("remark VARCHAR(100));");
		db.execSQL(sql19.toString());
		
		//微信信息
		StringBuffer sql20 = new StringBuffer();
		sql20.append("CREATE TABLE IF NOT EXISTS wechat(");
		sql20.append("dbId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql20.append("id INTEGER DEFAULT(0),");
		sql20.append("nickname VARCHAR(50),");
		sql20.append("headimgurl VARCHAR(300),");
		sql20.append("openid VARCHAR(50),");
		sql20.append("createTime VARCHAR(40));");
		db.execSQL(sql20.toString());
		
		//PLST表
		StringBuffer sql21 = new StringBuffer();
		sql21.append("CREATE TABLE IF NOT EXISTS plst(");
		sql21.append("dbId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql21.append("id INTEGER DEFAULT(0),");
		sql21.append("uid INTEGER DEFAULT(0),");
		sql21.append("tJCount INTEGER DEFAULT(0),");
		sql21.append("uName VARCHAR(50),");
		sql21.append("uMobile VARCHAR(20),");
		sql21.append("ticket VARCHAR(200),");
		sql21.append("ERMUrl VARCHAR(200),");
		sql21.append("wEwMContext VARCHAR(200));");
		db.execSQL(sql21.toString());
	}

	/**
	 * 升级过程不允许删除表
	 */
	public static void vUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each element is one upgrade step, an array of statements run together in array order.
		// Step i runs whenever oldVersion is at most i. Only appending new steps at the end keeps
		// the indices that existing databases rely on; inserting or reordering would make them
		// skip or repeat steps.
		List<String[]> updateSQL = new ArrayList<String[]>();
		
		// 初始化表
		String[] sqls = new String[1];
		StringBuffer sql = new StringBuffer();
		// Step 0 creates product; within this class only this step creates it, so v1 leaves a
		// database without a product table.
		sql.append("create table product(");
		sql.append("Id\tINTEGER PRIMARY KEY,");
		sql.append("JadeTitle\tTEXT,");
		sql.append("JadeCode\tTEXT,");
		sql.append("BarCode\tTEXT,");
		sql.append("MallBarCode\tTEXT,");
		sql.append("AgentBarCode\tTEXT,");
		sql.append("BigCategoryId\tINTEGER,");
		sql.append("CategoryId\tINTEGER,");
		sql.append("SalePrice\tDOUBLE,");
		sql.append("PriceType\tTEXT,");
		sql.append("Color\tTEXT,");
		sql.append("KindsWater\tTEXT,");
		sql.append("Size\tTEXT,");
		sql.append("Specification\tTEXT,");
		sql.append("Identification\tTEXT,");
		sql.append("EnlargeChecks\tTEXT,");
		sql.append("TypeInfo\tTEXT,");
		sql.append("GoldWeight\tDOUBLE,");
		sql.append("TotalWeight\tDOUBLE,");
		sql.append("DiamondWeight\tDOUBLE,");
		sql.append("JadeWeight\tDOUBLE,");
		sql.append("MosaicType\tTEXT,");
		sql.append("MosaicDes\tTEXT,");
		sql.append("Stock\tInt,");
		sql.append("GoldType\tTEXT,");
		sql.append("JadeType\tINTEGER,");
		sql.append("IsSaled\tINTEGER,");
		sql.append("OrderNum\tINTEGER,");
		sql.append("RingSize\tTEXT,");
		sql.append("JieYiType\tTEXT,");
		sql.append("HeTianType\tTEXT,");
		sql.append("JadeBrands\tTEXT,");
		sql.append("TiCheng\tDOUBLE,");
		sql.append("imgArray\tTEXT,");
		sql.append("DiscountPrice\tDOUBLE,");
		sql.append("dingName\tTEXT,");
		sql.append("userInfo\tTEXT,");
		sql.append("Iscangpin\tINTEGER,");
		sql.append("yuyi\tTEXT,");
		sql.append("Datetime DATETIME DEFAULT(datetime('now','localtime')),");
		sql.append("typeAname TEXT,");
		sql.append("typeBname TEXT,");
		// The closing fragment has no semicolon; execSQL runs the single statement either way.
		sql.append("tag int )");
		sqls[0] = sql.toString();
		updateSQL.add(sqls);
		
		// Step 1 adds two columns to product. ALTER TABLE ADD fails if product is missing or
		// already has the column, so this step depends on step 0 and can run only once per
		// database.
		sqls = new String[2];
		sqls[0] = "alter table product add Plinfo TEXT;";
		sqls[1] = "alter table product add Zinfo TEXT;";
		updateSQL.add(sqls);
		
		//JadeCYQ
		sqls=new String[1];
		
		// Step 2 creates JadeCYQ with the same columns as v1; if JadeCYQ already exists, this
		// statement throws and every later step is skipped.
		StringBuffer sql1=new StringBuffer();
		sql1.append("CREATE TABLE JadeCYQ(");
		sql1.append("uid INTEGER,");
		sql1.append("Mid VARCHAR(40),");
		sql1.append("Id INTEGER DETAULT(0),");
		sql1.append("JadeTitle TEXT," );
		sql1.append( "JadeCode TEXT, ");
		sql1.append( "BarCode TEXT," );
		sql1.append( "MallBarCode TEXT,");
		sql1.append("AgentBarCode TEXT,");
		sql1.append( "BigCategoryId INTEGER," );
		sql1.append( "CategoryId INTEGER, ");
		sql1.append( "SalePrice DOUBLE," );
		sql1.append( "PriceType TEXT,");
		sql1.append( "Color TEXT,");
		sql1.append("KindsWater TEXT,");
		sql1.append( "Size TEXT," );
		sql1.append( "Specification TEXT,");
		sql1.append( "Identification TEXT," );
		sql1.append( "EnlargeChecks TEXT,");
		sql1.append("TypeInfo TEXT,");
		sql1.append("GoldWeight DOUBLE,");
		sql1.append( "TotalWeight DOUBLE,");
		sql1.append( "DiamondWeight DOUBLE,");
		sql1.append( "JadeWeight DOUBLE,");
		sql1.append( "MosaicType TEXT,");
		sql1.append( "MosaicDes TEXT,");
		sql1.append( "Stock INTEGER,");
		sql1.append( "GoldType TEXT,");
		sql1.append( "JadeType INTEGER,");
		sql1.append( "IsSaled INTEGER,");
		sql1.append( "OrderNum INTEGER," );
		sql1.append( "RingSize TEXT," );
		sql1.append( "JieYiType TEXT,");
		sql1.append( "HeTianType TEXT,");
		sql1.append( "JadeBrands TEXT,");
		sql1.append( "TiCheng DOUBLE,");
		sql1.append( "imgArray TEXT, ");
		sql1.append( "DiscountPrice DOUBLE,");
		sql1.append( "dingName TEXT,");
		sql1.append( "userInfo TEXT,");
		sql1.append( "yuyi TEXT,");
		sql1.append("Datetime DATETIME DEFAULT(datetime('now','localtime')),");
		sql1.append( "Plinfo TEXT, ");
		sql1.append( "Zinfo TEXT,");
		sql1.append( "typeAname TEXT,");
		sql1.append( "typeBname TEXT,");
		sql1.append( "memo1 TEXT,");
		sql1.append( "memo2 TEXT,");
		sql1.append( "state INTEGER);");
		sqls[0]=sql1.toString();
		updateSQL.add(sqls);
		//releaseProduct
		sqls=new String[1];
		
		StringBuffer  sql2=new StringBuffer();
		// Step 3; uid has no default here, so rows inserted without it hold NULL.
		sql2.append("CREATE TABLE releaseProduct(");
		sql2.append(" uid INTEGER,");
		sql2.append(" barcode VARCHAR(20));");
		sqls[0]=sql2.toString();
		updateSQL.add(sqls);
		
		
		//CommentTask
		sqls=new String[3];
		
		// Step 4 is the only step with several statements: productCommentTask, productComment and
		// productPraise are created in that order, all before step 5.
		StringBuffer  sql3=new StringBuffer();
		sql3.append("CREATE TABLE productCommentTask(");
		sql3.append( "mid VARCHAR(40),");
		sql3.append("uid INTEGER  DEFAULT(0),");
		sql3.append("productId INTEGER,");
		sql3.append("pid INTEGER  DEFAULT(0),");
		sql3.append("content TEXT,");
		sql3.append("submitNum DEFAULT(0),");
		sql3.append("del INTEGER DEFAULT(0));");
		sqls[0]=sql3.toString();
		
		StringBuffer  sql4=new StringBuffer();
 
		sql4.append("CREATE TABLE productComment(");
		sql4.append("mid VARCHAR(40),");
		// Defaults here differ from v1: productId has none and toUserId defaults to 0, so an
		// omitted value comes out NULL or 0 depending on which method created the table.
		sql4.append("productId INTEGER,");
		sql4.append("id INTEGER  DEFAULT(0),");
		sql4.append("userId INTEGER  DEFAULT(0) ,");
		sql4.append("username VARCHAR(20),");
		sql4.append("toUserId INTEGER  DEFAULT(0),");
		sql4.append("toUserName VARCHAR(20),");
		sql4.append("info TEXT,");
		sql4.append("datetime DATETIME DEFAULT(datetime('now','localtime')));");
		sqls[1]=sql4.toString();
		
		
		StringBuffer sql5=new StringBuffer();
		sql5.append("CREATE TABLE productPraise(");
		sql5.append("mid VARCHAR(40),");
		sql5.append("productId INTEGER  DEFAULT(0),");
		sql5.append("Id INTEGER  DEFAULT(0),");
		sql5.append("userId INTEGER,");
		sql5.append("userName VARCHAR(20),");
		sql5.append("datetime DATETIME DEFAULT(datetime('now','localtime')));");
		sqls[2]=sql5.toString();
		updateSQL.add(sqls);
		
		// productPraiseTask is a step of its own, so each table is created once and later steps keep their indices.
		sqls=new String[1];
		StringBuffer sql6=new StringBuffer();
		sql6.append("CREATE TABLE productPraiseTask(");
		sql6.append("mid VARCHAR(40),");
		sql6.append("uid INTEGER  DEFAULT(0),");
		sql6.append("cid INTEGER  DEFAULT(0),");
		sql6.append("p_add INTEGER  DEFAULT(0),");
		sql6.append("submitNum DEFAULT(0),");
		sql6.append("p_del TEXT);");
		sqls[0]=sql6.toString();
		updateSQL.add(sqls);
		//收藏表 添加一个字段
		
		sqls=new String[1];
		StringBuffer sql7=new StringBuffer();
		// Step 6 creates collect without the type column; collect matches v1's column set only
		// after step 7 also runs.
		sql7.append("CREATE TABLE collect(");
		sql7.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql7.append("uid INTEGER DEFAULT(0),");
		sql7.append("cid INT DEFAULT 0,");
		sql7.append("JadeTitle VARCHAR(50),");
		sql7.append("DiscountPrice DOUBLE,");
		sql7.append("BarCode\tTEXT,");
		sql7.append("imageUrl TEXT,");
		sql7.append("datatime VARCHAR(40));");
		sqls[0]=sql7.toString();
		updateSQL.add(sqls);
		
		sqls=new String[1];
		StringBuffer sql8=new StringBuffer();
		// Step 7; with oldVersion 7 only this ALTER and the later steps run, against the collect
		// table made at step 6, and with oldVersion 8 or more it is skipped.
		sql8.append("alter table collect add type INTEGER DEFAULT(0);");
		sqls[0]=sql8.toString();
		updateSQL.add(sqls);
		
		//摇一摇的数值
		sqls=new String[1];
		StringBuffer sql9 = new StringBuffer();
		// Step 8 creates shake exactly as v1 does.
		sql9.append("CREATE TABLE shake(");
		sql9.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql9.append("uid INTEGER DEFAULT(0),");
		sql9.append("num INTEGER DEFAULT(0),");
		sql9.append("state INTEGER DEFAULT(0),");
		sql9.append("datetime VARCHAR(40));");
		sqls[0]=sql9.toString();
		updateSQL.add(sqls);
		
		//推送内容
		sqls=new String[1];
		StringBuffer sql10 = new StringBuffer();
		// Step 9 creates pushMsg exactly as v1 does.
		sql10.append("CREATE TABLE pushMsg(");
		sql10.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql10.append("status VARCHAR(10),");
		sql10.append("type INTEGER DEFAULT(0),");
		sql10.append("statue INTEGER DEFAULT(0),");
		sql10.append("centerInfo TEXT,");
		sql10.append("title VARCHAR(40),");
		sql10.append("addTime DATETIME DEFAULT(datetime('now','localtime')));");
		sqls[0]=sql10.toString();
		updateSQL.add(sqls);
		
		//bookMark表
		sqls=new String[1];
		StringBuffer sql11 = new StringBuffer();
		// Step 10 creates bookMark exactly as v1 does.
		sql11.append("CREATE TABLE bookMark(");
		sql11.append("Id INTEGER DEFAULT(0),");
		sql11.append("Name VARCHAR(40),");
		sql11.append("Title VARCHAR(40),");
		sql11.append("Time VARCHAR(40),");
		sql11.append("ImgUrl VARCHAR(200),");
		sql11.append("SmallImgUrl VARCHAR(200),");
		sql11.append("ListImgUrl VARCHAR(200),");
		sql11.append("Place VARCHAR(200),");
		sql11.append("Total INTEGER DEFAULT(0),");
		sql11.append("IsIndex BIT DEFAULT 0,");
		sql11.append("Zan INTEGER DEFAULT(0),");
		sql11.append("AddTime VARCHAR(40),");
		sql11.append("IsDeleted BIT DEFAULT 0,");
		sql11.append("downStatus INTEGER DEFAULT(0),");
		sql11.append("WhichPeriod VARCHAR(200));");
		sqls[0]=sql11.toString();
		updateSQL.add(sqls);
		
		//feedBack表
		sqls=new String[1];
		StringBuffer sql12 = new StringBuffer();
		// Step 11 creates feedBack; isMyReply again defaults to 1.
		sql12.append("CREATE TABLE feedBack(");
		sql12.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql12.append("name VARCHAR(40),");
		sql12.append("content VARCHAR(200),");
		sql12.append("status INTEGER DEFAULT(0),");
		sql12.append("isMyReply BIT DEFAULT 1,");
		sql12.append("imgUrl VARCHAR(200),");
		sql12.append("remark VARCHAR(200),");
		sql12.append("time VARCHAR(40));");
		sqls[0]=sql12.toString();
		updateSQL.add(sqls);
		
		//laughInfo表
		sqls=new String[1];
		StringBuffer sql13 = new StringBuffer();
		// Steps 12 to 14 (laughInfo, dress, floor) are plain CREATE TABLE statements matching v1,
		// so each throws if its table already exists.
		sql13.append("CREATE TABLE laughInfo(");
		sql13.append("autoId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql13.append("id  NOT NULL,");
		sql13.append("title VARCHAR(300),");
		sql13.append("des VARCHAR(150),");
		sql13.append("pic VARCHAR(100),");
		sql13.append("fenLeiID INTEGER DEFAULT(0),");
		sql13.append("rank INTEGER DEFAULT(0),");
		sql13.append("cid INTEGER DEFAULT(0),");
		sql13.append("type INTEGER DEFAULT(0),");
		sql13.append("addTime VARCHAR(30));");
		sqls[0]=sql13.toString();
		updateSQL.add(sqls);
		
		//dress表
		sqls=new String[1];
		StringBuffer sql14 = new StringBuffer();
		sql14.append("CREATE TABLE dress(");
		sql14.append("dbId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql14.append("id  INTEGER DEFAULT(0),");
		sql14.append("url VARCHAR(300),");
		sql14.append("actUrl VARCHAR(300),");
		sql14.append("type INTEGER DEFAULT(0),");
		sql14.append("detaoff BIT DEFAULT 0,");
		sql14.append("addTime DATETIME DEFAULT(datetime('now','localtime')));");
		sqls[0]=sql14.toString();
		updateSQL.add(sqls);
		
		//floor表
		sqls=new String[1];
		StringBuffer sql15 = new StringBuffer();
		sql15.append("CREATE TABLE floor(");
		sql15.append("dbId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql15.append("Id  INTEGER DEFAULT(0),");
		sql15.append("asName VARCHAR(300),");
		sql15.append("actUrl VARCHAR(300),");
		sql15.append("picUrl VARCHAR(300),");
		sql15.append("OrderId INTEGER DEFAULT(0),");
		sql15.append("bgColor VARCHAR(50));");
		sqls[0]=sql15.toString();
		updateSQL.add(sqls);
		
		//hProduct表
		sqls=new String[1];
		StringBuffer sql16 = new StringBuffer();
		// Steps 15 to 17 use IF NOT EXISTS, so running one of them against an existing table is a
		// no-op and does not stop the loop.
		sql16.append("CREATE TABLE IF NOT EXISTS hProduct(");
		sql16.append("dbId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql16.append("Id  INTEGER DEFAULT(0),");
		sql16.append("ProductName VARCHAR(300),");
		sql16.append("ProductTitle VARCHAR(300),");
		sql16.append("actUrl VARCHAR(300),");
		sql16.append("smallPic VARCHAR(300),");
		sql16.append("PBarCode VARCHAR(50),");
		sql16.append("PID INTEGER DEFAULT(0),");
		sql16.append("DiscountPrice DOUBLE,");
		sql16.append("IsTm  BIT   DEFAULT 0,");
		sql16.append("remark VARCHAR(100));");
		sqls[0]=sql16.toString();
		updateSQL.add(sqls);
		
		//微信详细信息
		sqls=new String[1];
		StringBuffer sql17 = new StringBuffer();
		sql17.append("CREATE TABLE IF NOT EXISTS wechat(");
		sql17.append("dbId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql17.append("id INTEGER DEFAULT(0),");
		sql17.append("nickname VARCHAR(50),");
		sql17.append("headimgurl VARCHAR(300),");
		sql17.append("openid VARCHAR(50),");
		sql17.append("createTime VARCHAR(40));");
		sqls[0]=sql17.toString();
		updateSQL.add(sqls);
		
		//PLST表
		sqls=new String[1];
		StringBuffer sql18 = new StringBuffer();
		sql18.append("CREATE TABLE IF NOT EXISTS plst(");
		sql18.append("dbId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sql18.append("id INTEGER DEFAULT(0),");
		sql18.append("uid INTEGER DEFAULT(0),");
		sql18.append("tJCount INTEGER DEFAULT(0),");
		sql18.append("uName VARCHAR(50),");
		sql18.append("uMobile VARCHAR(20),");
		sql18.append("ticket VARCHAR(200),");
		sql18.append("ERMUrl VARCHAR(200),");
		sql18.append("wEwMContext VARCHAR(200));");
		sqls[0]=sql18.toString();
		updateSQL.add(sqls);
		
		// 执行更新：从旧版本号对应的下标开始依次执行
		for (int i = oldVersion; i < updateSQL.size(); i++) {
			String arrays[] = updateSQL.get(i);
			for (int j = 0; j < arrays.length; j++) {
				// execSQL throws SQLException on a failing statement, which leaves the loop at
				// once; statements already run in this call are not undone here.
				db.execSQL(arrays[j]);
			}
		}
	}
}
