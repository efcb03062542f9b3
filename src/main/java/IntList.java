/**
 * Growable int list: add appends, and when the array is full ensureCapacity replaces data with one
 * of double the length (or the requested size, if larger) and copies the first size values. get
 * rejects indexes at or above size and reports negative ones as "index < 0". Callers may edit data
 * and size directly.
 */
public final class IntList {
  public int[] data = new int[10];
  public int size;

  public IntList() {
  }

  public final void ensureCapacity(int minCapacity) {
    int capacity = data.length;
    int[] old = data;
    if ((capacity <<= 1) < minCapacity) {
      capacity = minCapacity;
    }

    data = new int[capacity];
    System.arraycopy(old, 0, data, 0, size);
  }

  public final int get(int index) {
    if (index >= this.size) {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + this.size);
    } else {
      try {
        return this.data[index];
      } catch (ArrayIndexOutOfBoundsException e) {
        throw new ArrayIndexOutOfBoundsException(index + " < 0");
      }
    }
  }

  public final void add(int value) {
    int newSize;
    if ((newSize = this.size + 1) > this.data.length) {
      this.ensureCapacity(newSize);
    }

    this.data[this.size++] = value;
  }

  public final String toString() {
    return "";
  }
}
