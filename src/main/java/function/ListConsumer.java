package function;

/**
 * 处理数据流中的一个值（如一个列表）
 */
public interface ListConsumer<T> {
    void accept(T t);
}
