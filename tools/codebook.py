#!/usr/bin/env python3
# Makes 001_com/src/main/assets/Dear/CodeBook.dat, the code book of the huffman speech compressor
# (stubs/native/huffman): Huffman code lengths for sample differences -255..255 (symbols 0..510, Laplacian
# with scale 100) and the escape symbol 511 (the mass beyond +-255).
import heapq, math, struct, sys
b = 100.0
p = [math.exp(-abs(d) / b) for d in range(-255, 256)]
p.append(2 * sum(math.exp(-d / b) for d in range(256, 65536)))
heap = [(w, i, [i]) for i, w in enumerate(p)]
heapq.heapify(heap)
length = [0] * len(p)
while len(heap) > 1:
    w1, i1, s1 = heapq.heappop(heap); w2, i2, s2 = heapq.heappop(heap)
    for s in s1 + s2: length[s] += 1
    heapq.heappush(heap, (w1 + w2, min(i1, i2), s1 + s2))
out = sys.argv[1] if len(sys.argv) > 1 else '001_com/src/main/assets/Dear/CodeBook.dat'
open(out, 'wb').write(b'HCB1' + struct.pack('<H', len(p)) + bytes(length))
