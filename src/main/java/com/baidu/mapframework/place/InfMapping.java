/*
 * A singleton that reads one display string out of a protobuf Inf record, chosen by an integer
 * field code from 1 to 7. Codes 1 to 3 read directly from the content message. Codes 4 to 7 read
 * from the detail info nested under the content's ext, and each level of that chain is
 * null-checked before use.
 */
package com.baidu.mapframework.place;

import com.baidu.entity.pb.Inf;

/**
 * 
 * 用来获取Inf的值的帮助类
 */
public class InfMapping {

    /**
     * Field codes accepted by getValue; any other value falls to the default branch and yields
     * null.
     */
    private final static int fieldAddr = 1;
    private final static int fieldAoi = 2;
    private final static int fieldPoiType = 3;
    private final static int fieldRecReason = 4;
    private final static int fieldOverallRating = 5;
    private final static int fieldPriceText = 6;
    private final static int fieldTag = 7;
    private static InfMapping instance = null;
    
    public static InfMapping getInstance() {
        if (instance == null) {
            instance =  new InfMapping();
        }
        return instance;
    }
    
    @SuppressWarnings("fallthrough")
    public Object getValue(int inputKey,Inf data) {
        String value = null;
        switch(inputKey) {
        case fieldAddr:
            if(data.getContent() != null){
                value = data.getContent().getAddr();
            }
            break;
        case fieldAoi:
            if(data.getContent() != null){
                value = data.getContent().getAoi();
            }
            break;
        case fieldPoiType:
            if(data.getContent() != null){
                value = data.getContent().getPoiTypeText();
            }
            break;
        case fieldRecReason:
            if(data.getContent() != null && 
              data.getContent().getExt() != null && 
              data.getContent().getExt().getDetailInfo() != null)
            {
                value = data.getContent().getExt().getDetailInfo().getRecReason();
            }
            break;
        case fieldOverallRating:
            if(data.getContent() != null && 
              data.getContent().getExt() != null && 
              data.getContent().getExt().getDetailInfo() != null)
            {
                value = data.getContent().getExt().getDetailInfo().getOverallRating();
            }
            break;
        case fieldPriceText:
            if(data.getContent() != null && 
              data.getContent().getExt() != null && 
              data.getContent().getExt().getDetailInfo() != null)
            {
                value = data.getContent().getExt().getDetailInfo().getPriceText();
            }
            break;
        case fieldTag:
            if(data.getContent() != null && 
              data.getContent().getExt() != null && 
              data.getContent().getExt().getDetailInfo() != null)
            {
                value = data.getContent().getExt().getDetailInfo().getTag();
            }
            break;
        default:
            break;
        }
        
        return value;
    }
}
