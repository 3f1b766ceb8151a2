package jalvotra.test;

public class ScratchTest {
  public ScratchTest() {
    // The L suffix is required because this value exceeds the int range.
    System.out.println(new Long(1000000000000L));
  }
  
  public static void main(String[] args) {
    new ScratchTest();
  }
}
