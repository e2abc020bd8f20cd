/*
 * Carries only the shared code and msg, with no data field.
 */
package com.zenmerix.cuiduoduo.rest.result;

public class BuyChatSessionResult extends BaseResult {
}
