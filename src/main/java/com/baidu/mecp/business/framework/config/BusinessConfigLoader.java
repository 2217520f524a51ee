/*
 * Reads the bundled asset mecp.xml, turns each BusinessConfig element into a BusinessConfig
 * holding its nested RequestConfig entries, and registers each one in the BusinessConfigRegistry
 * singleton under its business attribute. loadConfig opens and parses the stream, passes each
 * element to parseBusinessConfig, which calls parseRequestConfig for each request element, and
 * closes the stream on every path. I/O and parser failures are logged and reported as a false
 * return.
 */
package com.baidu.mecp.business.framework.config;

import android.content.Context;

import com.baidu.mecp.util.Logger;
import com.baidu.mecp.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BusinessConfigLoader {

    /**
     * 加载配置文件
     *
     * @param context
     */
    public boolean loadConfig(Context context) {
        // Starts true and turns false only in the three catch blocks; runtime exceptions from the
        // parse helpers are not caught here and propagate to the caller.
        boolean isSuccess = true;
        InputStream is = null;
        try {
            is = context.getAssets().open("mecp.xml");

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(is);

            // getElementsByTagName searches all descendants of the root, not only its direct
            // children, so BusinessConfig elements at any depth are picked up.
            NodeList businessConfigNodes = doc.getDocumentElement().getElementsByTagName("BusinessConfig");

            for (int i = 0; i < businessConfigNodes.getLength(); i++) {
                BusinessConfig businessConfig = parseBusinessConfig((Element) businessConfigNodes.item(i));

                BusinessConfigRegistry.getInstance().register(businessConfig.getBusiness(), businessConfig);
            }

        } catch (IOException e) {

            Logger.error("读取mecp.xml文件时出错");
            e.printStackTrace();
            isSuccess = false;
        } catch (ParserConfigurationException e) {
            Logger.error("解析mecp.xml文件时出错");
            e.printStackTrace();
            isSuccess = false;
        } catch (SAXException e) {
            Logger.error("解析mecp.xml文件时出错");
            e.printStackTrace();
            isSuccess = false;
        }finally {
            // Closing in finally releases the asset stream on success and failure alike; a close
            // error is ignored because the result is already decided.
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }


        return isSuccess;
    }

    private BusinessConfig parseBusinessConfig(Element item) {

        BusinessConfig businessConfig = new BusinessConfig();

        businessConfig.setBusiness(item.getAttribute("business"));

        businessConfig.setBusinessClass(item.getAttribute("businessClass"));


        // The search again covers all descendants. Each request gets a back reference to its
        // owning BusinessConfig before it is stored under its request name.
        NodeList requestConfigNodes = item.getElementsByTagName("RequestConfig");
        for (int i = 0; i < requestConfigNodes.getLength(); i++) {
            RequestConfig requestConfig = parseRequestConfig((Element) requestConfigNodes.item(i));
            requestConfig.setBusinessConfig(businessConfig);

            businessConfig.addRequestConfig(requestConfig.getRequest(), requestConfig);
        }

        return businessConfig;
    }

    private RequestConfig parseRequestConfig(Element item) {

        RequestConfig requestConfig = new RequestConfig();

        requestConfig.setRequest(item.getAttribute("request"));
        requestConfig.setMethod(item.getAttribute("method"));
        requestConfig.setParamClass(item.getAttribute("paramClass"));
        requestConfig.setBusinessClass(item.getAttribute("businessClass"));

        // 未配置method时默认使用request名
        if(StringUtils.isEmpty(requestConfig.getMethod())){
            requestConfig.setMethod(requestConfig.getRequest());
        }
        return requestConfig;

    }

}
