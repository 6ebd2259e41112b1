/*
 * Empty class with no fields, so an instance carries no data beyond its type.
 */
package cn.lorlavel.wzlibrary.model;

public class UploadFileFailEvent {
}
