/*
 * Holds no fields or methods, so it carries no data.
 */
package com.pelranor.woshoubank.response.data;

public class BindCardResponse {
}
