/*
 * Declares an empty response type with no fields, methods or parsing.
 */
package com.pelranor.woshoubank.response.data;

public class QuickPaySMSResponse {
}
