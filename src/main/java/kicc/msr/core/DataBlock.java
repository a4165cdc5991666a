package kicc.msr.core;

public class DataBlock {
}
