package event;

/**
 * 签到成功事件（通过 EventBus 发送）
 */
public class SignEvent {
}
