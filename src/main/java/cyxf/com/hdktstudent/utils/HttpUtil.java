/*
 * Wraps one shared AsyncHttpClient for the app's GET, POST and file-upload calls. Each public
 * method reads the caller's RequestParams by reflection and serialises them into one JSON string,
 * sent as form field p with fixed c and u values. Responses are parsed as ResponseModel. Only
 * ECODE 10000 reaches onSucc, with DATA typed as object, array or plain value by the first
 * character after "DATA"; everything else reaches onFail with a message. In simulation mode get
 * and post answer from SimulationData instead.
 */
package cyxf.com.hdktstudent.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.model.ResponseArrayModel;
import cyxf.com.hdktstudent.model.ResponseModel;
import cyxf.com.hdktstudent.model.ResponseObjModel;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 *类描述：请求封装辅助类
 */
public class HttpUtil {
	/**
	 * Shared by all requests. initHttp re-applies timeout, connection limit and proxy on each
	 * public call, and cancleRequest cancels everything in flight on it.
	 */
	public static AsyncHttpClient mHttpClient = new AsyncHttpClient();

	private static void initHttp() {
		if (mHttpClient == null) {
			mHttpClient = new AsyncHttpClient();
		}
		mHttpClient.setTimeout(10000);
		mHttpClient.setMaxConnections(5);
		// The proxy follows the JVM system properties; when only the host is set, the port
		// defaults to 80.
		if (System.getProperty("http.proxyHost") != null) {
			mHttpClient.setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
		}
	}

	public static void cancleRequest(){
		if(mHttpClient != null){
			// false cancels the requests without interrupting threads that are already running.
			mHttpClient.cancelAllRequests(false);
		}
	}

	/**
	 * Returns the same object it is given, so later steps read the caller's own params.
	 */
	private static RequestParams addToken(RequestParams params) {
		return params;
	}

	/**
	 * Reads the private urlParams and urlParamsWithObjects maps of RequestParams by reflection. If
	 * a field is missing, it prints the stack trace and still logs what it has collected.
	 */
	private static void printParams(RequestParams params){
		String printStr = "本次请求的参数为:\n";
		try {
			Field f = params.getClass().getDeclaredField("urlParams");
			Field f2 = params.getClass().getDeclaredField("urlParamsWithObjects");
			f.setAccessible(true);
			f2.setAccessible(true);
			Object obj = f.get(params);
			Object obj2 = f2.get(params);
			if (obj != null) {
				ConcurrentHashMap<String, String> parasTemp = (ConcurrentHashMap<String, String>) obj;
				for (Map.Entry<String, String> entry : parasTemp.entrySet()) {
					printStr += entry.getKey() + " : " + entry.getValue() + "\n";
				}
			}
			if (obj2 != null) {
				ConcurrentHashMap<String, Object> parasTemp = (ConcurrentHashMap<String, Object>) obj2;
				for (Map.Entry<String, Object> entry : parasTemp.entrySet()) {
					printStr += entry.getKey() + " : " + entry.getValue().toString() + "\n";
				}
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		StaticMethod.debugE(printStr);
	}

	/**
	 * Merges both maps into one JSON object, e.g. a string param a=1 plus an object param b=[x]
	 * gives {"a":"1","b":["x"]}. String params are added last, so on a duplicate key they win.
	 * Returns "" if either field is missing.
	 */
	private static String getParamsJson(RequestParams params) {
		Gson gson = new Gson();
		try {
			Field f = params.getClass().getDeclaredField("urlParams");
			Field f2 = params.getClass().getDeclaredField("urlParamsWithObjects");
			f.setAccessible(true);
			f2.setAccessible(true);
			Map<String, Object> obj = new HashMap<String, Object>((Map<String, Object>) f2.get(params));
			obj.putAll((Map<String, String>) f.get(params));
			return gson.toJson(obj);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Flattens both maps to strings with toString. Object params are written second, so here they
	 * overwrite string params with the same key, the reverse of getParamsJson. On any exception it
	 * returns what it has collected.
	 */
	private static Map<String, String> getParamsMap(RequestParams params){
		Map<String, String> result = new HashMap<String, String>();
		try {
			Field f = params.getClass().getDeclaredField("urlParams");
			Field f2 = params.getClass().getDeclaredField("urlParamsWithObjects");
			f.setAccessible(true);
			f2.setAccessible(true);
			Object obj = f.get(params);
			Object obj2 = f2.get(params);
			if (obj != null) {
				ConcurrentHashMap<String, String> parasTemp = (ConcurrentHashMap<String, String>) obj;
				for (Map.Entry<String, String> entry : parasTemp.entrySet()) {
					result.put(entry.getKey(), entry.getValue());
				}
			}
			if (obj2 != null) {
				ConcurrentHashMap<String, Object> parasTemp = (ConcurrentHashMap<String, Object>) obj2;
				for (Map.Entry<String, Object> entry : parasTemp.entrySet()) {
					result.put(entry.getKey(), entry.getValue().toString());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The whole parameter set travels as JSON in p, while c and u are always the literal {}. The
	 * multipart content type is forced for POST bodies.
	 */
	private static RequestParams getParams(String params) {
		RequestParams result = new RequestParams();
		result.put("p", params);
		result.put("c", "{}");
		result.put("u", "{}");
		result.setForceMultipartEntityContentType(true);
		return result;
	}

	/**
	 * Returns null when the file cannot be opened; post_asyncWithFile turns that into onFail.
	 */
	private static RequestParams getParams(String params, String key, File file) {
		RequestParams result = new RequestParams();
		result.put("p", params);
		try {
			result.put(key, file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		result.put("c", "{}");
		result.put("u", "{}");
		result.setForceMultipartEntityContentType(true);
		return result;
	}

	private static void get_async(String url, String params, final IHttpResponse dr) {
		StaticMethod.debugE("params: " + params);
		// Logs the full URL, built from the same params that the request sends as a query string.
		StaticMethod.debugE("实际get请求url: " + AsyncHttpClient.getUrlWithQueryString(false, url, getParams(params)));
		mHttpClient.get(url, getParams(params), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// Decoded with the platform default charset.
				final String resString = new String(response);
				StaticMethod.debugE("返回: " + resString);
				if(StaticMethod.isNotNull(resString)) {
					Gson gson = new Gson();
					ResponseModel res = parse(gson, resString);
					if(res == null){
						dr.onFail("服务器返回异常");
					}else if(res.getECODE() == 10000){
						// Only ECODE 10000 leads here. resType picks the model so that DATA
						// arrives as a parsed object or list, e.g. {"ECODE":10000,"DATA":[1]}
						// gives resType 2 and onSucc with the array.
						int resType = resType(resString);
						if(resType == 1){
							ResponseObjModel temp = gson.fromJson(resString, ResponseObjModel.class);
							dr.onSucc(temp.getDATA());
						}else if(resType == 2){
							ResponseArrayModel temp = gson.fromJson(resString, ResponseArrayModel.class);
							dr.onSucc(temp.getDATA());
						}else{
							dr.onSucc(res.getDATA());
						}
					}else{
						dr.onFail(res.getMSG());
					}
				}else{
					dr.onFail("服务器返回为空");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Transport errors and non-success statuses both end here, with the status code in
				// the message.
				dr.onFail("网络错误" + statusCode + ",请稍后再试!");
			}
		});
	}

	private static void post_asyncWithFile(Context context, String url, String params, String key, File file, final IHttpResponse dr) {
		StaticMethod.debugE("请求参数是: " + params);
		RequestParams withFile = getParams(params, key, file);
		// A null result means the file could not be opened, so no request is sent.
		if (withFile == null) {
			dr.onFail("图片文件不存在");
			return;
		}
		mHttpClient.post(context, url, withFile, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// Response handling is the same as in get_async.
				final String resString = new String(response);
				StaticMethod.debugE("返回: " + resString);
				if(StaticMethod.isNotNull(resString)) {
					Gson gson = new Gson();
					ResponseModel res = parse(gson, resString);
					if(res == null){
						dr.onFail("服务器返回异常");
					}else if(res.getECODE() == 10000){
						int resType = resType(resString);
						if(resType == 1){
							ResponseObjModel temp = gson.fromJson(resString, ResponseObjModel.class);
							dr.onSucc(temp.getDATA());
						}else if(resType == 2){
							ResponseArrayModel temp = gson.fromJson(resString, ResponseArrayModel.class);
							dr.onSucc(temp.getDATA());
						}else{
							dr.onSucc(res.getDATA());
						}
					}else{
						dr.onFail(res.getMSG());
					}
				}else{
					dr.onFail("服务器返回为空");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dr.onFail("网络错误" + statusCode + ",请稍后再试!");
			}
		});
	}

	private static void post_async(Context context, String url, String params, final IHttpResponse dr) {
		StaticMethod.debugE("请求参数是: " + params);
		mHttpClient.post(context, url, getParams(params), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// Response handling is the same as in get_async.
				final String resString = new String(response);
				StaticMethod.debugE("返回: " + resString);
				if(StaticMethod.isNotNull(resString)) {
					Gson gson = new Gson();
					ResponseModel res = parse(gson, resString);
					if(res == null){
						dr.onFail("服务器返回异常");
					}else if(res.getECODE() == 10000){
						int resType = resType(resString);
						if(resType == 1){
							ResponseObjModel temp = gson.fromJson(resString, ResponseObjModel.class);
							dr.onSucc(temp.getDATA());
						}else if(resType == 2){
							ResponseArrayModel temp = gson.fromJson(resString, ResponseArrayModel.class);
							dr.onSucc(temp.getDATA());
						}else{
							dr.onSucc(res.getDATA());
						}
					}else{
						dr.onFail(res.getMSG());
					}
				}else{
					dr.onFail("服务器返回为空");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dr.onFail("网络错误" + statusCode + ",请稍后再试!");
			}
		});
	}

	/**
	 * 方法描述：get请求
	 */
	public static void get(Context context, String url, RequestParams params, final IHttpResponse dr) {
		// Simulation returns before initHttp, logging and any network use.
		if(HDKTStudentApplication.isSimulation){
			SimulationData.getSimData(url, dr);
			return;
		}
		initHttp();
		RequestParams params1 = addToken(params);
		printParams(params1);
		// The params are serialised to JSON before the URL is resolved and the request is sent.
		get_async(getAbsoluteUrl(url), getParamsJson(params1), dr);
	}



	/**
	 * 方法描述：post请求
	 */
	public static void post(Context context, String url, RequestParams params, final IHttpResponse dr) {
		if(HDKTStudentApplication.isSimulation){
			SimulationData.getSimData(url, dr);
			return;
		}
		initHttp();
		RequestParams params1 = addToken(params);
		printParams(params1);
		post_async(context, getAbsoluteUrl(url), getParamsJson(params1), dr);
	}

	/**
	 * 方法描述：带有图片的post请求
	 */
	public static void postWithPic(Context context, String url, RequestParams params, String key, File file, final IHttpResponse dr) {
		// Unlike get and post, this has no simulation check and always uses the network.
		initHttp();
		RequestParams params1 = addToken(params);
		printParams(params1);
		post_asyncWithFile(context, getAbsoluteUrl(url), getParamsJson(params1), key, file, dr);
	}

	/**
	 * Any URL containing "http" anywhere is used as given. Otherwise the path is appended to the
	 * fixed API base, e.g. "user/info" becomes the base followed by "user/info".
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		String url = "";
		if (relativeUrl.contains("http")) {
			url = relativeUrl;
			StaticMethod.debugE("url: " + url);
		} else {
			url = "http://live.school.example/zhkt_mobapi/" + relativeUrl;
            StaticMethod.debugE("url: " + url);
		}
		return url;
	}

	// Returns null for a body that is not a JSON object, such as an error page.
	private static ResponseModel parse(Gson gson, String resString) {
		try {
			return gson.fromJson(resString, ResponseModel.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Looks at the first non-space character after the first "DATA" key: { gives 1, [ gives 2, and
	 * null, a string, a number or no DATA key at all gives 3.
	 */
	private static int resType(String res){
		Matcher data = Pattern.compile("\"DATA\"\\s*:\\s*(\\S)").matcher(res);
		String para = data.find() ? data.group(1) : "";
		if (para.equals("{")){
            //obj
            return 1;
        }else if(para.equals("[")){
            //array
            return 2;
        }else{
            //other
            return 3;
        }
	}
}
