/*
 * A BaseModel subclass adding no fields, so parsing fills only the shared result.
 */
package com.baidu.components.uploadpic.model;

public class EmptyModel extends BaseModel {
}
