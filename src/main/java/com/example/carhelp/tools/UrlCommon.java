/*
 * Central table of server endpoint URLs. BASE and OTHERBASE read JVM system properties once, when
 * the class is initialized, and fall back to built-in defaults when a property is unset. Every
 * endpoint is BASE plus a fixed path, so setting the carhelp.base property before first use
 * redirects all of them. All endpoints except UPDATA and GET_NOTICE end in "?", so callers append
 * query parameters straight after it.
 */
package com.example.carhelp.tools;

import java.util.HashMap;
import java.util.List;

public class UrlCommon {
	/**
	 * Because System.getProperty is not a compile-time constant, BASE and every URL built from it
	 * are computed at class initialization rather than inlined into callers. A property changed
	 * after this class loads is therefore never seen.
	 */
	public static final String BASE =System.getProperty("carhelp.base", "https://203.0.113.1:8083/carmarket");
	/**
	 * Read from the carhelp.images property; none of the endpoints in this class are built from
	 * it.
	 */
	public static final String OTHERBASE = System.getProperty("carhelp.images", "http://203.0.113.1:2121");

	/**
	 * With BASE set to S, this yields S followed by /interface/user/login.do?, and parameters are
	 * then appended as key=value pairs joined by &.
	 */
	public static final String Login = BASE
			+ "/interface/user/login.do?";
	public static final String Register = BASE
			+ "/interface/user/register.do?";
	public static final String ShopRegister = BASE
			+ "/interface/user/shopregister.do?";
	public static final String ShopRegister2 = BASE
			+ "/interface/user/shopregistercar.do?";
	public static final String SRegit = BASE
			+ "/interface/user/cartype.do?";
	public static final String SRegit2 = BASE
			+ "/interface/user/carServices.do?";
	public static final String Home = BASE
			+ "/interface/user/homepage.do?";
	public static final String Find = BASE
			+ "/interface/user/found.do?";
	public static final String XinPinShangShi = BASE
			+ "/interface/user/listed.do?";
	public static final String HuoYuanShiChang = BASE
			+ "/interface/user/supply.do?";
	public static final String RenCaiZhaoPin = BASE
			+ "/interface/user/recruitment.do?";
	public static final String ProductInfo = BASE
			+ "/interface/user/productdeta.do?";
	public static final String FaBuShop = BASE
			+ "/interface/user/releasedproducts.do?";
	public static final String FaBuInfo = BASE
			+ "/interface/user/releasedinfor.do?";
	public static final String Details = BASE
			+ "/interface/user/details.do?";
	public static final String ForgetPassword = BASE
			+ "/interface/user/phoneregister.do?";
	public static final String ForgetPassword2 = BASE
			+ "/interface/user/editpwd.do?";
	/**
	 * Unlike its neighbours, this one has no trailing "?", so any parameters need the "?" added by
	 * the caller.
	 */
	public static final String UPDATA = BASE
			+ "/interface/user/getVersion.do";
	public static final String TeSeHuoDong = BASE
			+ "/interface/user/activity.do?";
	public static final String SearchShop = BASE
			+ "/interface/user/homepageShhop.do?";
	public static final String GetInvitation = BASE
			+ "/interface/user/getinvitation.do?";
	public static final String GetInvitationF = BASE
			+ "/interface/user/getinvitations.do?";
	public static final String GetInvitationS = BASE
			+ "/interface/user/getinvi.do?";
	public static final String GetNmuber = BASE
			+ "/interface/user/invitation.do?";

	/**
	 * Paths switch here to the /interface/tbOrdinaryUser prefix; later groups use tbSoftware,
	 * tbDemand, tbMessage and tbCollection.
	 */
	public static final String BianJiInfo = BASE
			+ "/interface/tbOrdinaryUser/changeme.do?";//商家
	public static final String BianJiIofo = BASE
			+ "/interface/tbOrdinaryUser/changesme.do?";//普通用户
	public static final String ShopRenZheng = BASE
			+ "/interface/tbOrdinaryUser/renzhenge.do?";
	public static final String MyInfo = BASE
			+ "/interface/tbOrdinaryUser/me.do?";
	public static final String WoDeZiLiao = BASE
			+ "/interface/tbOrdinaryUser/sme.do?";
	public static final String FanKui = BASE
			+ "/interface/tbOrdinaryUser/Feedback.do?";
	public static final String MyService = BASE
			+ "/interface/tbOrdinaryUser/sevice.do?";
	public static final String AddService = BASE
			+ "/interface/tbOrdinaryUser/addsevice.do?";
	public static final String Vip = BASE
			+ "/interface/tbOrdinaryUser/vip.do?";
	public static final String Software = BASE
			+ "/interface/tbSoftware/dataList.do?";
	public static final String DelXuQiu = BASE
			+ "/interface/tbDemand/delete.do?";
	public static final String ShopInfo = BASE
			+ "/interface/tbOrdinaryUser/shopUserInfo.do?";

	public static final String FaBuXuQiu = BASE
			+ "/interface/tbDemand/ReleaseCar.do?";
	public static final String GetXuQiu = BASE
			+ "/interface/tbDemand/typecarlist.do?";
	/**
	 * GetXuQiuDetils and FaBuXiangQing resolve to the same URL, so changing one path leaves
	 * callers of the other on the old address.
	 */
	public static final String GetXuQiuDetils = BASE
			+ "/interface/tbDemand/ReleaseDtail.do?";
	public static final String FaBuXiangQing = BASE
			+ "/interface/tbDemand/ReleaseDtail.do?";
	public static final String getRenZhengPic = BASE
			+ "/interface/tbOrdinaryUser/huoquren.do?";
	/**
	 * GetCarTypes and GetCarType are identical, as are GetServices and GetService below.
	 */
	public static final String GetCarTypes = BASE
			+ "/interface/tbDemand/carList.do?";
	public static final String GetCarType = BASE
			+ "/interface/tbDemand/carList.do?";
	public static final String GetServices = BASE
			+ "/interface/tbDemand/optionList.do?";
	public static final String GetService = BASE
			+ "/interface/tbDemand/optionList.do?";
	public static final String UpLoadPic = BASE
			+ "/interface/tbDemand/updateImage.do?";
	/**
	 * The tbMessage group starts here and covers order, reply, report and comment calls up to
	 * AddComment.
	 */
	public static final String MyXuQiu = BASE
			+ "/interface/tbMessage/mememand.do?";
	public static final String QiangDan = BASE
			+ "/interface/tbMessage/qiang.do?";
	public static final String QiangDanXiangQing = BASE
			+ "/interface/tbMessage/orderlist.do?";
	public static final String QiangDanHuiFu = BASE
			+ "/interface/tbDemand/addRelease.do?";
	public static final String ShopHuiFu = BASE
			+ "/interface/tbMessage/Reply.do?";
	public static final String SuccessQiangDan = BASE
			+ "/interface/tbMessage/orderqiang.do?";
	public static final String QueDingFuWu = BASE
			+ "/interface/tbMessage/orderOk.do?";
	public static final String QueRenJiaoYi = BASE
			+ "/interface/tbMessage/shopReply.do?";
	public static final String MyOrder = BASE
			+ "/interface/tbMessage/myorder.do?";
	public static final String Messge = BASE
			+ "/interface/tbMessage/message.do?";
	public static final String JuBao = BASE
			+ "/interface/tbMessage/Report.do?";
	public static final String AddComment = BASE
			+ "/interface/tbMessage/addcomment.do?";
	/**
	 * The tbCollection group: list, add and delete.
	 */
	public static final String MyCollection = BASE
			+ "/interface/tbCollection/mycollect.do?";
	public static final String AddCollection = BASE
			+ "/interface/tbCollection/addcollection.do?";
	public static final String DeleCollection = BASE
			+ "/interface/tbCollection/decollection.do?";
	public static final String TitleList = BASE
			+ "/interface/user/Prelist.do?";
	public static final String Title = BASE
			+ "/interface/user/Preferentialist.do?";
	 /**
	  * Mutable and not final, so it is null until some code assigns it, and any assignment is seen
	  * by the whole process.
	  */
	 public static String TypeSerivce;
	 /**
	  * Ends in "type=", so the caller appends only the type value.
	  */
	 public static final String GET_NOTICE = BASE + "/interface/user/announcementDetail.do?type=";

	
	 /**
	  * A shared mutable list that stays null until assigned; it lives only as long as the process.
	  */
	 public static List<HashMap<String, Object>> list;
}
