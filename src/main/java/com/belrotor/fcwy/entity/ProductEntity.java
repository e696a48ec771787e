/*
 * Holds one product record as a plain mutable bean. Each field is private and is reached through a
 * matching getter and setter that store or return the value unchanged, with no validation,
 * defaults or derived values. The fields are declared after the accessors, which Java allows, so a
 * new property needs its field at the bottom and its pair of accessors above. Because the class is
 * Serializable, an instance can be passed as a serialized object. That also requires the nested
 * MsgEntity value to be serializable whenever it is set, or writing the entity throws
 * NotSerializableException.
 */
package com.belrotor.fcwy.entity;

import java.io.Serializable;

public class ProductEntity implements Serializable{
	/**
	 * The fixed version id lets streams written before a compatible field change still be read;
	 * fields added later come back with their Java defaults of null, 0 or 0.0.
	 */
	private static final long serialVersionUID = 1L;
	//编号
	private int Id;
	/**
	 * mid is a String kept alongside the int Id; nothing here links the two, so each must be set
	 * on its own.
	 */
	private String mid;
	private String JadeTitle;
	private String JadeCode;
	
    /**
     * These five name fields and the two type names below hold text only; nothing here derives
     * them from Color, KindsWater or any other field.
     */
    private String ZhongShuiName;
    private String YanSeName;
    private String NeiJingName;
    private String TeSeName;
    private String CaiZhiName;
    
    private String typeAname;
    private String typeBname;
    
    
     /**
      * Both prices are primitives, so an entity whose price was never set reports 0.0 rather than
      * null, and a caller cannot tell a missing price from a zero one.
      */
     private double  priceNanJie;
     private double  priceNvJie;
    
    public double getPriceNanJie() {
		return priceNanJie;
	}
	public void setPriceNanJie(double priceNanJie) {
		this.priceNanJie = priceNanJie;
	}
	public double getPriceNvJie() {
		return priceNvJie;
	}
	public void setPriceNvJie(double priceNvJie) {
		this.priceNvJie = priceNvJie;
	}
	public String getZhongShuiName() {
		return ZhongShuiName;
	}
	public void setZhongShuiName(String zhongShuiName) {
		ZhongShuiName = zhongShuiName;
	}
	public String getYanSeName() {
		return YanSeName;
	}
	public void setYanSeName(String yanSeName) {
		YanSeName = yanSeName;
	}
	public String getNeiJingName() {
		return NeiJingName;
	}
	public void setNeiJingName(String neiJingName) {
		NeiJingName = neiJingName;
	}
	public String getTeSeName() {
		return TeSeName;
	}
	public void setTeSeName(String teSeName) {
		TeSeName = teSeName;
	}
	public String getCaiZhiName() {
		return CaiZhiName;
	}
	public void setCaiZhiName(String caiZhiName) {
		CaiZhiName = caiZhiName;
	}
	
    public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	/**
	 * The field Id and the parameter id differ only by case, so the plain assignment in setId
	 * reaches the field without needing this.
	 */
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getJadeTitle() {
		return JadeTitle;
	}
	public void setJadeTitle(String jadeTitle) {
		JadeTitle = jadeTitle;
	}
	public String getJadeCode() {
		return JadeCode;
	}
	public void setJadeCode(String jadeCode) {
		JadeCode = jadeCode;
	}
	public String getBarCode() {
		return BarCode;
	}
	public void setBarCode(String barCode) {
		BarCode = barCode;
	}
	public String getMallBarCode() {
		return MallBarCode;
	}
	public void setMallBarCode(String mallBarCode) {
		MallBarCode = mallBarCode;
	}
	public String getAgentBarCode() {
		return AgentBarCode;
	}
	public void setAgentBarCode(String agentBarCode) {
		AgentBarCode = agentBarCode;
	}
	public double getSalePrice() {
		return SalePrice;
	}
	public void setSalePrice(double salePrice) {
		SalePrice = salePrice;
	}
	/**
	 * PriceType is a String even though its codes are digits, so callers must compare with equals
	 * against "1", "2" or "3", not with integer tests.
	 */
	public String getPriceType() {
		return PriceType;
	}
	public void setPriceType(String priceType) {
		PriceType = priceType;
	}
	public String getColor() {
		return Color;
	}
	public void setColor(String color) {
		Color = color;
	}
	public String getKindsWater() {
		return KindsWater;
	}
	public void setKindsWater(String kindsWater) {
		KindsWater = kindsWater;
	}
	public String getSize() {
		return Size;
	}
	public void setSize(String size) {
		Size = size;
	}
	public String getSpecification() {
		return Specification;
	}
	public void setSpecification(String specification) {
		Specification = specification;
	}
	public String getIdentification() {
		return Identification;
	}
	public void setIdentification(String identification) {
		Identification = identification;
	}
	public String getEnlargeChecks() {
		return EnlargeChecks;
	}
	public void setEnlargeChecks(String enlargeChecks) {
		EnlargeChecks = enlargeChecks;
	}
	public String getTypeInfo() {
		return TypeInfo;
	}
	public void setTypeInfo(String typeInfo) {
		TypeInfo = typeInfo;
	}
	public double getGoldWeight() {
		return GoldWeight;
	}
	public void setGoldWeight(double goldWeight) {
		GoldWeight = goldWeight;
	}
	public double getTotalWeight() {
		return TotalWeight;
	}
	public void setTotalWeight(double totalWeight) {
		TotalWeight = totalWeight;
	}
	public double getDiamondWeight() {
		return DiamondWeight;
	}
	public void setDiamondWeight(double diamondWeight) {
		DiamondWeight = diamondWeight;
	}
	public double getJadeWeight() {
		return JadeWeight;
	}
	public void setJadeWeight(double jadeWeight) {
		JadeWeight = jadeWeight;
	}
	
	
	public String getMosaicType() {
		return MosaicType;
	}
	public void setMosaicType(String mosaicType) {
		MosaicType = mosaicType;
	}
	public String getMosaicDes() {
		return MosaicDes;
	}
	public void setMosaicDes(String mosaicDes) {
		MosaicDes = mosaicDes;
	}
	/**
	 * setStock accepts any int, including negative values, and getStock returns exactly what was
	 * stored.
	 */
	public int getStock() {
		return Stock;
	}
	public void setStock(int stock) {
		Stock = stock;
	}
	public String getGoldType() {
		return GoldType;
	}
	public void setGoldType(String goldType) {
		GoldType = goldType;
	}
	
	public int getJadeType() {
		return JadeType;
	}
	public void setJadeType(int jadeType) {
		JadeType = jadeType;
	}
	/**
	 * An entity never given a sale state reads 0 here, the same value as one explicitly marked
	 * unsold.
	 */
	public int getIsSaled() {
		return IsSaled;
	}
	public void setIsSaled(int isSaled) {
		IsSaled = isSaled;
	}
	public int getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}
	public String getRingSize() {
		return RingSize;
	}
	public void setRingSize(String ringSize) {
		RingSize = ringSize;
	}
	public String getJieYiType() {
		return JieYiType;
	}
	public void setJieYiType(String jieYiType) {
		JieYiType = jieYiType;
	}
	public String getHeTianType() {
		return HeTianType;
	}
	public void setHeTianType(String heTianType) {
		HeTianType = heTianType;
	}
	public String getJadeBrands() {
		return JadeBrands;
	}
	public void setJadeBrands(String jadeBrands) {
		JadeBrands = jadeBrands;
	}
	/**
	 * TiCheng and DiscountPrice are plain doubles; nothing here ties DiscountPrice to SalePrice,
	 * so a discount above the retail price is stored as given.
	 */
	public double getTiCheng() {
		return TiCheng;
	}
	public void setTiCheng(double tiCheng) {
		TiCheng = tiCheng;
	}
	public double getDiscountPrice() {
		return DiscountPrice;
	}
	public void setDiscountPrice(double discountPrice) {
		DiscountPrice = discountPrice;
	}
	public String getDingName() {
		return dingName;
	}
	public void setDingName(String dingName) {
		this.dingName = dingName;
	}
	public String getYuyi() {
		return yuyi;
	}
	public void setYuyi(String yuyi) {
		this.yuyi = yuyi;
	}
	/**
	 * Datetime stays a raw String; parsing is left to callers, and sorting by string order only
	 * matches time order when every value uses one fixed-width format.
	 */
	public String getDatetime() {
		return Datetime;
	}
	public void setDatetime(String datetime) {
		Datetime = datetime;
	}
	
	/**
	 * imgArray is a single String; any splitting into several images happens outside this class.
	 */
	public String getImgArray() {
		return imgArray;
	}
	public void setImgArray(String imgArray) {
		this.imgArray = imgArray;
	}
	public String getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
	public String getPlinfo() {
		return Plinfo;
	}
	public void setPlinfo(String plinfo) {
		Plinfo = plinfo;
	}
	public String getZinfo() {
		return Zinfo;
	}
	public void setZinfo(String zinfo) {
		Zinfo = zinfo;
	}
	
	public int getBigCategoryId() {
		return BigCategoryId;
	}
	public void setBigCategoryId(int bigCategoryId) {
		BigCategoryId = bigCategoryId;
	}
	public int getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}
	
	
	public String getTypeAname() {
		return typeAname;
	}
	public void setTypeAname(String typeAname) {
		this.typeAname = typeAname;
	}
	
	
	public String getTypeBname() {
		return typeBname;
	}
	public void setTypeBname(String typeBname) {
		this.typeBname = typeBname;
	}
	
	public String getMemo1() {
		return memo1;
	}
	public void setMemo1(String memo1) {
		this.memo1 = memo1;
	}
	
	/**
	 * msg is held by reference, so getMsg returns the same MsgEntity object and changes made
	 * through it are seen by every holder of this entity.
	 */
	public MsgEntity getMsg() {
		return msg;
	}
	public void setMsg(MsgEntity msg) {
		this.msg = msg;
	}
	public int getHitCount() {
		return HitCount;
	}
	public void setHitCount(int hitCount) {
		HitCount = hitCount;
	}
	//商品架构维度
	private int BigCategoryId;
	/**
	 * Both category ids default to 0 when unset, so an unset id cannot be told apart from a real
	 * category numbered 0.
	 */
	private int CategoryId;
	//玉石编码
	private String BarCode;
	//专柜编码
	private String MallBarCode;
	//经销商编码
	private String AgentBarCode;	
	//市场零售
	private double SalePrice;
	//定价类型1固定价，2克重价，3时价
	private String PriceType;
	//颜色
	private String Color;
	//种水
	private String KindsWater;
	//大小
	private String Size;
	//规格
	private String Specification;
	//鉴定级别
	private String Identification;
	//放大镜检查
	private String EnlargeChecks;
	//种类
	private String TypeInfo;
	//黄金克重
	private double GoldWeight;
	//总克重
	private double TotalWeight;
	//钻戒克重
	private double DiamondWeight;
	//玉件克重
	private double JadeWeight;
	//镶嵌类型
	private String MosaicType;
	//镶嵌说明
	private String MosaicDes;
	//库存量
	private int Stock;
	//杭金F/杭金T/优生金
	private String GoldType;
	//1A,B,C,原石，3翡翠，4碧玺，5软玉，6白玉，7青金石
	private int JadeType;
	//是否售出,0未销售,1已销售,2已锁定
	private int IsSaled;
	//售价排序
	private int OrderNum;
	//指圈大小
	private String RingSize;
	//戒翼种类
	private String JieYiType;
	//合土种类
	private String HeTianType;
	//宝石品牌
	private String JadeBrands;
	//提成
	private double TiCheng;
	//打折价格
	private double DiscountPrice;
	//定制类型名称
	private String dingName;
	//寓意名称
	private String yuyi;
	//更新时间
	private String Datetime;
	private String imgArray;
	private MsgEntity msg;
	private String userInfo;
	private String Plinfo;
	private String Zinfo;
	//备注
	private String memo1;
	//浏览量
	private int HitCount;
}
