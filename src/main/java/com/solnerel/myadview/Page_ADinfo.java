/*
 * Shows a web page named by the starting Intent in a WebView, under a title bar with a loading
 * animation and a small menu that shares, opens or copies the current address. onCreate reads the
 * "url" and "title" extras and configures the WebView. It then installs two clients: a chrome
 * client that swaps in the page's own title, and AdWebViewClient, which decides for each followed
 * link whether it stays in the WebView or goes to another app. The on-screen back button and the
 * hardware back key share one rule: step back through the WebView history if there is any,
 * otherwise finish with a slide animation. The loading view is shown by onPageStarted and hidden
 * by onPageFinished, so it tracks every navigation until onDestroy destroys the WebView.
 */
package com.solnerel.myadview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;

/**
 * Activity hosting the page. webView, loadingView and loadingAnimation are assigned in onCreate
 * and then read by every listener and by AdWebViewClient, so none of them may be used before
 * onCreate has run.
 */
public class Page_ADinfo extends Activity {

	/**
	 * Shared by onCreate, the popup buttons, onKeyDown, AdWebViewClient and onDestroy. Every
	 * address the popup shares, opens or copies is read live from it through getUrl, not from
	 * pageUrl.
	 */
	WebView webView;
	/**
	 * Holds the address of the first page only, taken from the "url" extra; later navigation never
	 * updates it.
	 */
	String pageUrl;
	View loadingView;
	/**
	 * Background of loadingView cast to AnimationDrawable; it is started and stopped together with
	 * the view's visibility changes.
	 */
	private AnimationDrawable loadingAnimation;
	String cityListJson="[{\"code\":\"sy\",\"name\":\"沈阳\"},"
			+ "{\"code\":\"cc\",\"name\":\"长春\"},"
			+ "{\"code\":\"lz\",\"name\":\"兰州\"},"
			+ "{\"code\":\"hrb\",\"name\":\"哈尔滨\"},"
			+ "{\"code\":\"xj\",\"name\":\"乌鲁木齐\"},"
			+ "{\"code\":\"hz\",\"name\":\"杭州\"},"
			+ "{\"code\":\"nmg\",\"name\":\"呼和浩特\"},"
			+ "{\"code\":\"yc\",\"name\":\"银川\"},"
			+ "{\"code\":\"xz\",\"name\":\"拉萨\"},"
			+ "{\"code\":\"xa\",\"name\":\"西安\"},"
			+ "{\"code\":\"gy\",\"name\":\"贵阳\"},"
			+ "{\"code\":\"nc\",\"name\":\"南昌\"},"
			+ "{\"code\":\"wh\",\"name\":\"武汉\"},"
			+ "{\"code\":\"cs\",\"name\":\"长沙\"},"
			+ "{\"code\":\"cd\",\"name\":\"成都\"},"
			+ "{\"code\":\"nj\",\"name\":\"南京\"},"
			+ "{\"code\":\"km\",\"name\":\"昆明\"},"
			+ "{\"code\":\"xn\",\"name\":\"西宁\"},"
			+ "{\"code\":\"fz\",\"name\":\"福州\"},"
			+ "{\"code\":\"ty\",\"name\":\"太原\"},"
			+ "{\"code\":\"zz\",\"name\":\"郑州\"},"
			+ "{\"code\":\"nn\",\"name\":\"南宁\"},"
			+ "{\"code\":\"hn\",\"name\":\"海口\"},"
			+ "{\"code\":\"aomen\",\"name\":\"澳门\"},"
			+ "{\"code\":\"jn\",\"name\":\"济南\"},"
			+ "{\"code\":\"bj\",\"name\":\"北京\"},"
			+ "{\"code\":\"xianggang\",\"name\":\"香港\"},"
			+ "{\"code\":\"sh\",\"name\":\"上海\"},"
			+ "{\"code\":\"tj\",\"name\":\"天津\"},"
			+ "{\"code\":\"sjz\",\"name\":\"石家庄\"},"
			+ "{\"code\":\"cq\",\"name\":\"重庆\"},"
			+ "{\"code\":\"gz\",\"name\":\"广州\"},"
			+ "{\"code\":\"hf\",\"name\":\"合肥\"},"
			+ "{\"code\":\"wuhu\",\"name\":\"芜湖\"},"
			+ "{\"code\":\"su\",\"name\":\"苏州\"},"
			+ "{\"code\":\"jingdezhen\",\"name\":\"景德镇\"},"
			+ "{\"code\":\"dl\",\"name\":\"大连\"},"
			+ "{\"code\":\"qujing\",\"name\":\"曲靖\"},"
			+ "{\"code\":\"gl\",\"name\":\"桂林\"},"
			+ "{\"code\":\"huangshi\",\"name\":\"黄石\"},"
			+ "{\"code\":\"haidong\",\"name\":\"海东\"},"
			+ "{\"code\":\"datong\",\"name\":\"大同\"},"
			+ "{\"code\":\"luoyang\",\"name\":\"洛阳\"},"
			+ "{\"code\":\"baotou\",\"name\":\"包头\"},"
			+ "{\"code\":\"sanya\",\"name\":\"三亚\"},"
			+ "{\"code\":\"jinchang\",\"name\":\"金昌\"},"
			+ "{\"code\":\"jilin\",\"name\":\"吉林\"},"
			+ "{\"code\":\"qiqihaer\",\"name\":\"齐齐哈尔\"},"
			+ "{\"code\":\"tongchuan\",\"name\":\"铜川\"},"
			+ "{\"code\":\"qd\",\"name\":\"青岛\"},"
			+ "{\"code\":\"xm\",\"name\":\"厦门\"},"
			+ "{\"code\":\"zhuzhou\",\"name\":\"株洲\"},"
			+ "{\"code\":\"liupanshui\",\"name\":\"六盘水\"},"
			+ "{\"code\":\"kelamayi\",\"name\":\"克拉玛依\"},"
			+ "{\"code\":\"nb\",\"name\":\"宁波\"},"
			+ "{\"code\":\"changdu\",\"name\":\"昌都\"},"
			+ "{\"code\":\"zigong\",\"name\":\"自贡\"},"
			+ "{\"code\":\"sz\",\"name\":\"深圳\"},"
			+ "{\"code\":\"shizuishan\",\"name\":\"石嘴山\"},"
			+ "{\"code\":\"tangshan\",\"name\":\"唐山\"},"
			+ "{\"code\":\"wuzhong\",\"name\":\"吴忠\"},"
			+ "{\"code\":\"baoji\",\"name\":\"宝鸡\"},"
			+ "{\"code\":\"tulufan\",\"name\":\"吐鲁番\"},"
			+ "{\"code\":\"siping\",\"name\":\"四平\"},"
			+ "{\"code\":\"baiyin\",\"name\":\"白银\"},"
			+ "{\"code\":\"wenzhou\",\"name\":\"温州\"},"
			+ "{\"code\":\"liuzhou\",\"name\":\"柳州\"},"
			+ "{\"code\":\"jixi\",\"name\":\"鸡西\"},"
			+ "{\"code\":\"dg\",\"name\":\"东莞\"},"
			+ "{\"code\":\"yangquan\",\"name\":\"阳泉\"},"
			+ "{\"code\":\"handan\",\"name\":\"邯郸\"},"
			+ "{\"code\":\"shannan\",\"name\":\"山南\"},"
			+ "{\"code\":\"wei\",\"name\":\"威海\"},"
			+ "{\"code\":\"pingdingshan\",\"name\":\"平顶山\"},"
			+ "{\"code\":\"wuhai\",\"name\":\"乌海\"},"
			+ "{\"code\":\"bengbu\",\"name\":\"蚌埠\"},"
			+ "{\"code\":\"putian\",\"name\":\"莆田\"},"
			+ "{\"code\":\"haibei\",\"name\":\"海北\"},"
			+ "{\"code\":\"luzhou\",\"name\":\"泸州\"},"
			+ "{\"code\":\"yuxi\",\"name\":\"玉溪\"},"
			+ "{\"code\":\"pingxiang\",\"name\":\"萍乡\"},"
			+ "{\"code\":\"xiangyang\",\"name\":\"襄阳\"},"
			+ "{\"code\":\"zunyi\",\"name\":\"遵义\"},"
			+ "{\"code\":\"wx\",\"name\":\"无锡\"},"
			+ "{\"code\":\"xiangtan\",\"name\":\"湘潭\"},"
			+ "{\"code\":\"anshan\",\"name\":\"鞍山\"},"
			+ "{\"code\":\"rikaze\",\"name\":\"日喀则\"},"
			+ "{\"code\":\"jiaozuo\",\"name\":\"焦作\"},"
			+ "{\"code\":\"shiyan\",\"name\":\"十堰\"},"
			+ "{\"code\":\"zhuhai\",\"name\":\"珠海\"},"
			+ "{\"code\":\"hegang\",\"name\":\"鹤岗\"},"
			+ "{\"code\":\"zibo\",\"name\":\"淄博\"},"
			+ "{\"code\":\"hengyang\",\"name\":\"衡阳\"},"
			+ "{\"code\":\"qh\",\"name\":\"琼海\"},"
			+ "{\"code\":\"deyang\",\"name\":\"德阳\"},"
			+ "{\"code\":\"fushun\",\"name\":\"抚顺\"},"
			+ "{\"code\":\"wuzhou\",\"name\":\"梧州\"},"
			+ "{\"code\":\"xingtai\",\"name\":\"邢台\"},"
			+ "{\"code\":\"maanshan\",\"name\":\"马鞍山\"},"
			+ "{\"code\":\"guyuan\",\"name\":\"固原\"},"
			+ "{\"code\":\"chifeng\",\"name\":\"赤峰\"},"
			+ "{\"code\":\"jiujiang\",\"name\":\"九江\"},"
			+ "{\"code\":\"xianyang\",\"name\":\"咸阳\"},"
			+ "{\"code\":\"baoshan\",\"name\":\"保山\"},"
			+ "{\"code\":\"sanming\",\"name\":\"三明\"},"
			+ "{\"code\":\"anshun\",\"name\":\"安顺\"},"
			+ "{\"code\":\"liaoyuan\",\"name\":\"辽源\"},"
			+ "{\"code\":\"tianshui\",\"name\":\"天水\"},"
			+ "{\"code\":\"hami\",\"name\":\"哈密\"},"
			+ "{\"code\":\"jiaxing\",\"name\":\"嘉兴\"},"
			+ "{\"code\":\"huangnan\",\"name\":\"黄南\"},"
			+ "{\"code\":\"xuzhou\",\"name\":\"徐州\"},"
			+ "{\"code\":\"changzhi\",\"name\":\"长治\"},"
			+ "{\"code\":\"jingzhou\",\"name\":\"荆州\"},"
			+ "{\"code\":\"weinan\",\"name\":\"渭南\"},"
			+ "{\"code\":\"naqu\",\"name\":\"那曲\"},"
			+ "{\"code\":\"shaoyang\",\"name\":\"邵阳\"},"
			+ "{\"code\":\"zhaotong\",\"name\":\"昭通\"},"
			+ "{\"code\":\"jincheng\",\"name\":\"晋城\"},"
			+ "{\"code\":\"xinyu\",\"name\":\"新余\"},"
			+ "{\"code\":\"tongliao\",\"name\":\"通辽\"},"
			+ "{\"code\":\"wuwei\",\"name\":\"武威\"},"
			+ "{\"code\":\"hetian\",\"name\":\"和田\"},"
			+ "{\"code\":\"qinzhou\",\"name\":\"钦州\"},"
			+ "{\"code\":\"hainanzhou\",\"name\":\"海南州\"},"
			+ "{\"code\":\"zhongwei\",\"name\":\"中卫\"},"
			+ "{\"code\":\"anqing\",\"name\":\"安庆\"},"
			+ "{\"code\":\"huzhou\",\"name\":\"湖州\"},"
			+ "{\"code\":\"zaozhuang\",\"name\":\"枣庄\"},"
			+ "{\"code\":\"tongren\",\"name\":\"铜仁\"},"
			+ "{\"code\":\"shantou\",\"name\":\"汕头\"},"
			+ "{\"code\":\"quanzhou\",\"name\":\"泉州\"},"
			+ "{\"code\":\"hebi\",\"name\":\"鹤壁\"},"
			+ "{\"code\":\"mianyang\",\"name\":\"绵阳\"},"
			+ "{\"code\":\"shuangyashan\",\"name\":\"双鸭山\"},"
			+ "{\"code\":\"changzhou\",\"name\":\"常州\"},"
			+ "{\"code\":\"baoding\",\"name\":\"保定\"},"
			+ "{\"code\":\"dandong\",\"name\":\"丹东\"},"
			+ "{\"code\":\"tonghua\",\"name\":\"通化\"},"
			+ "{\"code\":\"yanan\",\"name\":\"延安\"},"
			+ "{\"code\":\"shuozhou\",\"name\":\"朔州\"},"
			+ "{\"code\":\"honghe\",\"name\":\"红河\"},"
			+ "{\"code\":\"baishan\",\"name\":\"白山\"},"
			+ "{\"code\":\"daqing\",\"name\":\"大庆\"},"
			+ "{\"code\":\"zhangye\",\"name\":\"张掖\"},"
			+ "{\"code\":\"jinzhou\",\"name\":\"锦州\"},"
			+ "{\"code\":\"nanchong\",\"name\":\"南充\"},"
			+ "{\"code\":\"yueyang\",\"name\":\"岳阳\"},"
			+ "{\"code\":\"nantong\",\"name\":\"南通\"},"
			+ "{\"code\":\"guoluo\",\"name\":\"果洛\"},"
			+ "{\"code\":\"zhangzhou\",\"name\":\"漳州\"},"
			+ "{\"code\":\"yingtan\",\"name\":\"鹰潭\"},"
			+ "{\"code\":\"bijie\",\"name\":\"毕节\"},"
			+ "{\"code\":\"yichang\",\"name\":\"宜昌\"},"
			+ "{\"code\":\"shaoxing\",\"name\":\"绍兴\"},"
			+ "{\"code\":\"xinxiang\",\"name\":\"新乡\"},"
			+ "{\"code\":\"ali\",\"name\":\"阿里\"},"
			+ "{\"code\":\"dongying\",\"name\":\"东营\"},"
			+ "{\"code\":\"guigang\",\"name\":\"贵港\"},"
			+ "{\"code\":\"foshan\",\"name\":\"佛山\"},"
			+ "{\"code\":\"eerduosi\",\"name\":\"鄂尔多斯\"},"
			+ "{\"code\":\"zhangjiakou\",\"name\":\"张家口\"},"
			+ "{\"code\":\"chuzhou\",\"name\":\"滁州\"},"
			+ "{\"code\":\"akesu\",\"name\":\"阿克苏\"},"
			+ "{\"code\":\"chengde\",\"name\":\"承德\"},"
			+ "{\"code\":\"gxyulin\",\"name\":\"玉林\"},"
			+ "{\"code\":\"fuyang\",\"name\":\"阜阳\"},"
			+ "{\"code\":\"qianxinan\",\"name\":\"黔西南\"},"
			+ "{\"code\":\"yingkou\",\"name\":\"营口\"},"
			+ "{\"code\":\"yantai\",\"name\":\"烟台\"},"
			+ "{\"code\":\"changde\",\"name\":\"常德\"},"
			+ "{\"code\":\"lianyungang\",\"name\":\"连云港\"},"
			+ "{\"code\":\"linzhi\",\"name\":\"林芝\"},"
			+ "{\"code\":\"hanzhong\",\"name\":\"汉中\"},"
			+ "{\"code\":\"liangshan\",\"name\":\"凉山\"},"
			+ "{\"code\":\"yushu\",\"name\":\"玉树\"},"
			+ "{\"code\":\"jingmen\",\"name\":\"荆门\"},"
			+ "{\"code\":\"nanping\",\"name\":\"南平\"},"
			+ "{\"code\":\"ganzhou\",\"name\":\"赣州\"},"
			+ "{\"code\":\"hljyichun\",\"name\":\"伊春\"},"
			+ "{\"code\":\"jinzhong\",\"name\":\"晋中\"},"
			+ "{\"code\":\"hulunbeier\",\"name\":\"呼伦贝尔\"},"
			+ "{\"code\":\"jinhua\",\"name\":\"金华\"},"
			+ "{\"code\":\"anyang\",\"name\":\"安阳\"},"
			+ "{\"code\":\"songyuan\",\"name\":\"松原\"},"
			+ "{\"code\":\"kashi\",\"name\":\"喀什\"},"
			+ "{\"code\":\"jiangmen\",\"name\":\"江门\"},"
			+ "{\"code\":\"pingliang\",\"name\":\"平凉\"},"
			+ "{\"code\":\"xishuangbanna\",\"name\":\"西双版纳\"},"
			+ "{\"code\":\"yili\",\"name\":\"伊犁\"},"
			+ "{\"code\":\"jiamusi\",\"name\":\"佳木斯\"},"
			+ "{\"code\":\"shangrao\",\"name\":\"上饶\"},"
			+ "{\"code\":\"zhongshan\",\"name\":\"中山\"},"
			+ "{\"code\":\"danzhou\",\"name\":\"儋州\"},"
			+ "{\"code\":\"quzhou\",\"name\":\"衢州\"},"
			+ "{\"code\":\"chuxiong\",\"name\":\"楚雄\"},"
			+ "{\"code\":\"qiandongnan\",\"name\":\"黔东南\"},"
			+ "{\"code\":\"leshan\",\"name\":\"乐山\"},"
			+ "{\"code\":\"chenzhou\",\"name\":\"郴州\"},"
			+ "{\"code\":\"cangzhou\",\"name\":\"沧州\"},"
			+ "{\"code\":\"ezhou\",\"name\":\"鄂州\"},"
			+ "{\"code\":\"weifang\",\"name\":\"潍坊\"},"
			+ "{\"code\":\"ahsuzhou\",\"name\":\"宿州\"},"
			+ "{\"code\":\"sxyulin\",\"name\":\"榆林\"},"
			+ "{\"code\":\"nanyang\",\"name\":\"南阳\"},"
			+ "{\"code\":\"longyan\",\"name\":\"龙岩\"},"
			+ "{\"code\":\"huaian\",\"name\":\"淮安\"},"
			+ "{\"code\":\"haixi\",\"name\":\"海西\"},"
			+ "{\"code\":\"baise\",\"name\":\"百色\"},"
			+ "{\"code\":\"baicheng\",\"name\":\"白城\"},"
			+ "{\"code\":\"yuncheng\",\"name\":\"运城\"},"
			+ "{\"code\":\"liaoyang\",\"name\":\"辽阳\"},"
			+ "{\"code\":\"jiuquan\",\"name\":\"酒泉\"},"
			+ "{\"code\":\"bayannaoer\",\"name\":\"巴彦淖尔\"},"
			+ "{\"code\":\"zhoushan\",\"name\":\"舟山\"},"
			+ "{\"code\":\"yanbian\",\"name\":\"延边\"},"
			+ "{\"code\":\"luohe\",\"name\":\"漯河\"},"
			+ "{\"code\":\"xinzhou\",\"name\":\"忻州\"},"
			+ "{\"code\":\"dali\",\"name\":\"大理\"},"
			+ "{\"code\":\"chaohu\",\"name\":\"巢湖\"},"
			+ "{\"code\":\"wulanchabu\",\"name\":\"乌兰察布\"},"
			+ "{\"code\":\"heihe\",\"name\":\"黑河\"},"
			+ "{\"code\":\"qingyang\",\"name\":\"庆阳\"},"
			+ "{\"code\":\"shihezi\",\"name\":\"石河子\"},"
			+ "{\"code\":\"huizhou\",\"name\":\"惠州\"},"
			+ "{\"code\":\"yongzhou\",\"name\":\"永州\"},"
			+ "{\"code\":\"hechi\",\"name\":\"河池\"},"
			+ "{\"code\":\"xiantao\",\"name\":\"仙桃\"},"
			+ "{\"code\":\"ankang\",\"name\":\"安康\"},"
			+ "{\"code\":\"qiannan\",\"name\":\"黔南\"},"
			+ "{\"code\":\"dazhou\",\"name\":\"达州\"},"
			+ "{\"code\":\"langfang\",\"name\":\"廊坊\"},"
			+ "{\"code\":\"ningde\",\"name\":\"宁德\"},"
			+ "{\"code\":\"panjin\",\"name\":\"盘锦\"},"
			+ "{\"code\":\"jian\",\"name\":\"吉安\"},"
			+ "{\"code\":\"laiwu\",\"name\":\"莱芜\"},"
			+ "{\"code\":\"yancheng\",\"name\":\"盐城\"},"
			+ "{\"code\":\"bayinguoleng\",\"name\":\"巴音郭楞\"},"
			+ "{\"code\":\"laibin\",\"name\":\"来宾\"},"
			+ "{\"code\":\"binzhou\",\"name\":\"滨州\"},"
			+ "{\"code\":\"jiyuan\",\"name\":\"济源\"},"
			+ "{\"code\":\"maoming\",\"name\":\"茂名\"},"
			+ "{\"code\":\"xingan\",\"name\":\"兴安\"},"
			+ "{\"code\":\"qianjiang\",\"name\":\"潜江\"},"
			+ "{\"code\":\"yibin\",\"name\":\"宜宾\"},"
			+ "{\"code\":\"huludao\",\"name\":\"葫芦岛\"},"
			+ "{\"code\":\"loudi\",\"name\":\"娄底\"},"
			+ "{\"code\":\"shangluo\",\"name\":\"商洛\"},"
			+ "{\"code\":\"yangzhou\",\"name\":\"扬州\"},"
			+ "{\"code\":\"jxfuzhou\",\"name\":\"抚州\"},"
			+ "{\"code\":\"dingxi\",\"name\":\"定西\"},"
			+ "{\"code\":\"zjtaizhou\",\"name\":\"台州\"},"
			+ "{\"code\":\"dehong\",\"name\":\"德宏\"},"
			+ "{\"code\":\"suihua\",\"name\":\"绥化\"},"
			+ "{\"code\":\"qinhuangdao\",\"name\":\"秦皇岛\"},"
			+ "{\"code\":\"linfen\",\"name\":\"临汾\"},"
			+ "{\"code\":\"luan\",\"name\":\"六安\"},"
			+ "{\"code\":\"xilinguole\",\"name\":\"锡林郭勒\"},"
			+ "{\"code\":\"beihai\",\"name\":\"北海\"},"
			+ "{\"code\":\"panzhihua\",\"name\":\"攀枝花\"},"
			+ "{\"code\":\"huainan\",\"name\":\"淮南\"},"
			+ "{\"code\":\"lijiang\",\"name\":\"丽江\"},"
			+ "{\"code\":\"jining\",\"name\":\"济宁\"},"
			+ "{\"code\":\"qitaihe\",\"name\":\"七台河\"},"
			+ "{\"code\":\"kaifeng\",\"name\":\"开封\"},"
			+ "{\"code\":\"zhenjiang\",\"name\":\"镇江\"},"
			+ "{\"code\":\"lishui\",\"name\":\"丽水\"},"
			+ "{\"code\":\"zhangjiajie\",\"name\":\"张家界\"},"
			+ "{\"code\":\"lvliang\",\"name\":\"吕梁\"},"
			+ "{\"code\":\"kezilesu\",\"name\":\"克孜勒苏\"},"
			+ "{\"code\":\"jiayuguan\",\"name\":\"嘉峪关\"},"
			+ "{\"code\":\"shaoguan\",\"name\":\"韶关\"},"
			+ "{\"code\":\"jxyichun\",\"name\":\"宜春\"},"
			+ "{\"code\":\"benxi\",\"name\":\"本溪\"},"
			+ "{\"code\":\"hengshui\",\"name\":\"衡水\"},"
			+ "{\"code\":\"xiaogan\",\"name\":\"孝感\"},"
			+ "{\"code\":\"cixi\",\"name\":\"慈溪\"},"
			+ "{\"code\":\"puyang\",\"name\":\"濮阳\"},"
			+ "{\"code\":\"jstaizhou\",\"name\":\"泰州\"},"
			+ "{\"code\":\"mudanjiang\",\"name\":\"牡丹江\"},"
			+ "{\"code\":\"longnan\",\"name\":\"陇南\"},"
			+ "{\"code\":\"taian\",\"name\":\"泰安\"},"
			+ "{\"code\":\"huaibei\",\"name\":\"淮北\"},"
			+ "{\"code\":\"yiyang\",\"name\":\"益阳\"},"
			+ "{\"code\":\"fangchenggang\",\"name\":\"防城港\"},"
			+ "{\"code\":\"huanggang\",\"name\":\"黄冈\"},"
			+ "{\"code\":\"fuxin\",\"name\":\"阜新\"},"
			+ "{\"code\":\"zhanjiang\",\"name\":\"湛江\"},"
			+ "{\"code\":\"alashan\",\"name\":\"阿拉善\"},"
			+ "{\"code\":\"changji\",\"name\":\"昌吉\"},"
			+ "{\"code\":\"guangyuan\",\"name\":\"广元\"},"
			+ "{\"code\":\"puer\",\"name\":\"普洱\"},"
			+ "{\"code\":\"tongling\",\"name\":\"铜陵\"},"
			+ "{\"code\":\"yiwu\",\"name\":\"义乌\"},"
			+ "{\"code\":\"suining\",\"name\":\"遂宁\"},"
			+ "{\"code\":\"linxia\",\"name\":\"临夏\"},"
			+ "{\"code\":\"xianning\",\"name\":\"咸宁\"},"
			+ "{\"code\":\"daxinganling\",\"name\":\"大兴安岭\"},"
			+ "{\"code\":\"zhaoqing\",\"name\":\"肇庆\"},"
			+ "{\"code\":\"tieling\",\"name\":\"铁岭\"},"
			+ "{\"code\":\"huaihua\",\"name\":\"怀化\"},"
			+ "{\"code\":\"lincang\",\"name\":\"临沧\"},"
			+ "{\"code\":\"suqian\",\"name\":\"宿迁\"},"
			+ "{\"code\":\"xuchang\",\"name\":\"许昌\"},"
			+ "{\"code\":\"boertala\",\"name\":\"博尔塔拉\"},"
			+ "{\"code\":\"hezhou\",\"name\":\"贺州\"},"
			+ "{\"code\":\"rizhao\",\"name\":\"日照\"},"
			+ "{\"code\":\"chongzuo\",\"name\":\"崇左\"},"
			+ "{\"code\":\"kunshan\",\"name\":\"昆山\"},"
			+ "{\"code\":\"xiangxi\",\"name\":\"湘西\"},"
			+ "{\"code\":\"tacheng\",\"name\":\"塔城\"},"
			+ "{\"code\":\"suizhou\",\"name\":\"随州\"},"
			+ "{\"code\":\"wenshan\",\"name\":\"文山\"},"
			+ "{\"code\":\"gannan\",\"name\":\"甘南\"},"
			+ "{\"code\":\"meizhou\",\"name\":\"梅州\"},"
			+ "{\"code\":\"linyi\",\"name\":\"临沂\"},"
			+ "{\"code\":\"neijiang\",\"name\":\"内江\"},"
			+ "{\"code\":\"huangshan\",\"name\":\"黄山\"},"
			+ "{\"code\":\"chaoyang\",\"name\":\"朝阳市\"},"
			+ "{\"code\":\"sanmenxia\",\"name\":\"三门峡\"},"
			+ "{\"code\":\"guangan\",\"name\":\"广安\"},"
			+ "{\"code\":\"enshi\",\"name\":\"恩施\"},"
			+ "{\"code\":\"aletai\",\"name\":\"阿勒泰\"},"
			+ "{\"code\":\"shangqiu\",\"name\":\"商丘\"},"
			+ "{\"code\":\"shanwei\",\"name\":\"汕尾\"},"
			+ "{\"code\":\"dezhou\",\"name\":\"德州\"},"
			+ "{\"code\":\"changshu\",\"name\":\"常熟\"},"
			+ "{\"code\":\"nujiang\",\"name\":\"怒江\"},"
			+ "{\"code\":\"bozhou\",\"name\":\"亳州\"},"
			+ "{\"code\":\"diqing\",\"name\":\"迪庆\"},"
			+ "{\"code\":\"xinyang\",\"name\":\"信阳\"},"
			+ "{\"code\":\"meishan\",\"name\":\"眉山\"},"
			+ "{\"code\":\"heyuan\",\"name\":\"河源\"},"
			+ "{\"code\":\"tianmen\",\"name\":\"天门\"},"
			+ "{\"code\":\"chizhou\",\"name\":\"池州\"},"
			+ "{\"code\":\"liaocheng\",\"name\":\"聊城\"},"
			+ "{\"code\":\"heze\",\"name\":\"菏泽\"},"
			+ "{\"code\":\"zhoukou\",\"name\":\"周口\"},"
			+ "{\"code\":\"yaan\",\"name\":\"雅安\"},"
			+ "{\"code\":\"yangjiang\",\"name\":\"阳江\"},"
			+ "{\"code\":\"shennongjia\",\"name\":\"神农架\"},"
			+ "{\"code\":\"xuancheng\",\"name\":\"宣城\"},"
			+ "{\"code\":\"jiaozhou\",\"name\":\"胶州\"},"
			+ "{\"code\":\"qingyuan\",\"name\":\"清远\"},"
			+ "{\"code\":\"bazhong\",\"name\":\"巴中\"},"
			+ "{\"code\":\"zhumadian\",\"name\":\"驻马店\"},"
			+ "{\"code\":\"jimo\",\"name\":\"即墨\"},"
			+ "{\"code\":\"chaozhou\",\"name\":\"潮州\"},"
			+ "{\"code\":\"ziyang\",\"name\":\"资阳\"},"
			+ "{\"code\":\"jieyang\",\"name\":\"揭阳\"},"
			+ "{\"code\":\"aba\",\"name\":\"阿坝\"},"
			+ "{\"code\":\"ganzi\",\"name\":\"甘孜\"},"
			+ "{\"code\":\"yunfu\",\"name\":\"云浮\"},"
			+ "{\"code\":\"pixian\",\"name\":\"郫县\"},"
			+ "{\"code\":\"shuangliu\",\"name\":\"双流\"},"
			+ "{\"code\":\"wuzhishan\",\"name\":\"五指山\"},"
			+ "{\"code\":\"kuerle\",\"name\":\"库尔勒\"},"
			+ "{\"code\":\"alaer\",\"name\":\"阿拉尔\"},"
			+ "{\"code\":\"tumushuke\",\"name\":\"图木舒克\"},"
			+ "{\"code\":\"wujiaqu\",\"name\":\"五家渠\"}"
			+ "]";
	JSONArray  cityArray=null;
	
	/**
	 * The lint suppression covers enabling JavaScript below. The order in this method matters: the
	 * layout must be set before any findViewById call, and both clients must be installed before
	 * loadUrl so the first page's events reach them.
	 */
	@SuppressLint("SetJavaScriptEnabled") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_ad);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//用来控制竖屏显示 
								
		loadingView = findViewById(R.id.loading_progressBar);
		loadingView.setVisibility(View.VISIBLE);
		// The cast requires the background of the progress view in page_ad to be an
		// AnimationDrawable; any other drawable throws ClassCastException here.
		loadingAnimation = (AnimationDrawable) loadingView.getBackground();
		// Started here as well as in onPageStarted, so the spinner animates as soon as the
		// activity appears, before the WebView reports any page event.
		loadingAnimation.start();
		
		// The starting Intent must carry extras holding "url" and "title"; a missing key yields
		// null for that value.
		Bundle bundle = getIntent().getExtras();
		pageUrl =  bundle.getString("url");
		String myTitle =  bundle.getString("title");
		final TextView titleView = (TextView) findViewById(R.id.class_name);
		// The title from the extras is shown only until onReceivedTitle replaces it with the
		// loaded page's own title.
		titleView.setText(myTitle);
		
		webView = (WebView) findViewById(R.id.webView);
		
		WebSettings webSettings = webView.getSettings();
		// Pages loaded here may run scripts. All settings below are applied before the first
		// loadUrl, so they govern that load too.
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //设置js可以直接打开窗口，如window.open()，默认为false 
		// LOAD_NO_CACHE holds only until the first followed link, where AdWebViewClient switches
		// the mode to LOAD_DEFAULT for the rest of the activity.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
		webSettings.setDomStorageEnabled(true); //按官方文档说明，设置localStorage可用，localStorage类似cooKie，方便于存储数据，属于h5新技术 
		// Client-side database storage is enabled alongside DOM storage for pages that use that
		// API.
		webSettings.setDatabaseEnabled(true); 
		webSettings.setAppCacheEnabled(true);
		
		// Overview mode together with a wide viewport makes a page laid out for a wide screen open
		// zoomed out to fit the view's width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true); //按官方文档说明，设置页面宽度超过webview后以忽略比例缩小页面并显示全部，意思是让页面宽 
		 								//度自由伸缩，更有效适应不同分辨率，触摸滑动才有意义 
		webSettings.setSupportZoom(true); // 支持缩放 
		webSettings.setBuiltInZoomControls(true); // 设置出现缩放工具  
		
		// 用网页标题更新页面标题，并处理网页中的alert事件
		final WebChromeClient chromeClient = new WebChromeClient() {
			// titleView is final because this anonymous client captures it. Each title the page
			// reports overwrites the title bar text, including the one taken from the extras.
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Passes every alert to the default handling, so a page alert behaves exactly as
				// it would with no override.
				return super.onJsAlert(view, url, message, result);
			}

		};
		
		// Both clients are set before loadUrl; otherwise the first page's title, start and finish
		// events would not reach them.
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new AdWebViewClient());

		// A load started by loadUrl does not pass through shouldOverrideUrlLoading, so the first
		// page always opens here and with LOAD_NO_CACHE, whatever its scheme.
		webView.loadUrl(pageUrl);

		((ImageButton) findViewById(R.id.ImageButton_back)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Follows the same rule as onKeyDown: each tap goes one step back through the
					// WebView history, and the activity closes only when no history is left.
					if(webView.canGoBack()){
						webView.goBack();
					}else{
						// overridePendingTransition is called right after finish so that the
						// left/right slide replaces the default exit animation.
						finish();
						// 添加左右动画
						Page_ADinfo.this.overridePendingTransition(R.anim.popup_enter_left, R.anim.popup_exit_right);
					}
				}
		});

		((ImageButton) findViewById(R.id.ImageButton_close)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the back button, this closes the activity at once, whatever history
					// the WebView holds.
					finish();
					// 添加左右动画
					Page_ADinfo.this.overridePendingTransition(R.anim.popup_enter_left, R.anim.popup_exit_right);
				}
		});		
		
		((ImageButton) findViewById(R.id.ImageButton_more)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pressed button is also the anchor, so the popup opens just below it.
				showSharePopup(Page_ADinfo.this, findViewById(R.id.ImageButton_more));
			}
		});		
	}

	//分享弹出窗口
	public void showSharePopup(final Context mContext,View anchor) {
		// Builds a new popup from popwin_share on each call. Each of its three buttons acts on the
		// WebView's current address and then dismisses the popup.
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popview = mLayoutInflater.inflate(R.layout.popwin_share, null, false);  //获得对应的布局文件
		// The last argument makes the popup focusable, so it receives touches and the back key
		// while it is shown.
		final PopupWindow popupWindow = new PopupWindow(popview,
				LayoutParams.WRAP_CONTENT,  
				LayoutParams.WRAP_CONTENT, true); 

		//实现pop的进入出去动画效果
		popupWindow.setAnimationStyle(R.style.PopupAnimation_alpha);
		// 这个属性要设置，要不点击外围无反应
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Offsets of 0, 0 place the popup directly under the anchor, aligned to its start edge.
		popupWindow.showAsDropDown(anchor, 0, 0);
		 
		// Each button is looked up in popview, not in the activity, because the buttons exist only
		// in the inflated popup layout.
		Button share = (Button) popview.findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// 分享文本         
				Intent intent = new Intent(Intent.ACTION_SEND);         
				// ACTION_SEND with text/plain offers the apps that accept shared text. The text
				// sent is the address currently shown, not pageUrl.
				intent.setType("text/plain");         
				intent.putExtra(Intent.EXTRA_SUBJECT, "选择分享方式");         
				intent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());        
				// setFlags replaces any flags already set, leaving only NEW_TASK, so the receiving
				// activity starts in a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);       			
				startActivity(intent);  
				
				// Dismissed after the launch, so the popup is gone when the user returns to this
				// page.
				popupWindow.dismiss();
			}      
        });
		
		Button liulanqi = (Button) popview.findViewById(R.id.liulanqi);
		liulanqi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// 打开默认浏览器打开网页  
				Intent intent = new Intent();  
                intent.setAction(Intent.ACTION_VIEW);  
                // Hands the current address to whichever app handles ACTION_VIEW for it. The
                // WebView itself stays on the same page.
                intent.setData(Uri.parse(webView.getUrl()));  
                startActivity(intent);
                
				popupWindow.dismiss();
			}      
		});
		
		Button fuzhi = (Button) popview.findViewById(R.id.fuzhi);
		fuzhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				//复制内容到剪切板 
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
					// From Honeycomb on, the address becomes the primary clip as a plain-text
					// ClipData labelled "text"; older releases receive it through setText instead.
					ClipData clip = ClipData.newPlainText("text", webView.getUrl());  
	                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
	                clipboard.setPrimaryClip(clip);  
				}else{
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
					clipboard.setText(webView.getUrl());
				}

				// The confirmation toast runs after either branch.
				Toast.makeText(Page_ADinfo.this, "已复制网址到剪贴板。", Toast.LENGTH_SHORT).show();  
				
				// Dismissing after the copy closes the menu in the same tap.
				popupWindow.dismiss();
			}      
		});		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key acts, because its repeat count is 0. Holding back
		// therefore steps back once instead of running through the whole history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if(webView.canGoBack()){
				webView.goBack();
				// Returning true consumes the key, so this press only steps the WebView back.
				return true;
			}else{
				// When the WebView has no history, the activity finishes with the same slide as
				// the on-screen back button.
				finish();
				// 添加左右动画
				Page_ADinfo.this.overridePendingTransition(R.anim.popup_enter_left, R.anim.popup_exit_right);
			}
		}

		// False is returned for every other key, for repeats and after finish, leaving the event
		// unconsumed.
		return false;
	}
	
	/**
	 * 在本页面中加载http/https链接，其他协议的链接交给外部应用打开，并控制加载动画。*/
	private class AdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Runs for each link the page follows. After the first one, the WebView therefore uses
        	// normal caching for the rest of the activity, since nothing here sets LOAD_NO_CACHE
        	// again.
        	webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 恢复默认缓存模式
        	
        	// The match is a plain substring test, so ".apk" anywhere in the URL counts, including
        	// the query string. The URL goes to another app only, not into this WebView.
        	if (url.contains(".apk")) {
        		Intent intent = new Intent();  
                intent.setAction(Intent.ACTION_VIEW);  
                intent.setData(Uri.parse(url));  
                startActivity(intent);
                return true;
        	}
            
        	if(url.startsWith("http:") || url.startsWith("https:") ){
            	view.loadUrl(url);  
            	  
                return false;  
        	}

            // Every other scheme goes to an outside app through ACTION_VIEW; a scheme that no
            // installed app handles is ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri  
                    .parse(url));
            try {
                startActivity(intent);  
            } catch (ActivityNotFoundException e) {
            }
      
            // True tells the WebView not to load the address itself, whether or not an app was
            // found for it. For example, a tel: link reaches this point and opens in whichever app
            // handles it.
            return true;  
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	// Fires for each page load, including the first, turning the spinner back on after an
        	// earlier onPageFinished hid it.
        	loadingAnimation.start();
        	loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	// The animation stops and the view becomes GONE rather than INVISIBLE, so it also
        	// stops taking up layout space.
        	loadingAnimation.stop();
        	loadingView.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onDestroy() {
	  // destroy releases the WebView's resources, so no listener or callback may use webView after
	  // this point.
	  super.onDestroy();
	  //activity销毁时销毁webview
	  webView.destroy();
	}
	@Override
	public void onResume() {
	  // Adds nothing beyond the default resume handling.
	  super.onResume();
	}
		
}
