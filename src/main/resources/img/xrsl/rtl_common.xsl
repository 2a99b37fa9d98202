<?xml version="1.0" encoding="UTF-8"?>
<!--
  Shared part of the RTL outputs (verilog.xsl, system_verilog.xsl, vhdl.xsl, sysc_rtl.xsl,
  d_sysc_rtl.xsl), read from the annotated xrsl (attributes listed in annotations.xsl).

  One register core per block: r:regs(block) flattens the block's registers (arrays and
  section arrays numbered: data_0.., chan_1_cfg) into <r n off word sh width reset> with
  <f n q lsb msb lo hi width reset wk rk rd hwi hwo/> per field, where q is the storage name,
  lo/hi the field's bits on the bus word, wk the kind of software write (w, w1c, w0c, w1s,
  w0s, w1t, w0t, wc, ws; '' = not writable), rk the read side effect (rc, rs or ''), rd the
  field is readable, hwi hardware writes it (ports Q_in, Q_we), hwo hardware reads it (port Q).
  The core's side of the bus: reg_wr, reg_rd (one-cycle strobes), reg_addr (byte offset in
  the block), reg_wdata, reg_wmask (bits enabled by the byte strobes), reg_rdata (read-back
  of reg_addr's word), reg_hit, reg_err (access to no register, unless -rtl_no_error).
  Each bus type (-bus, p_busname) is a front end driving that side; $bus lists its ports:
  d = in|out, w = 1, A (address bits), W (word address bits), D (data bits), S (strobes) or a number;
  r:busports gives them as <p d w n v/>, v = 1 for a vector of any width.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:r="urn:ids:rtl"
                xmlns:ix="java:ixdeza.IxdeZa" exclude-result-prefixes="xs r ix">

  <xsl:param name="p_buswidth" select="32"/>
  <xsl:param name="p_busname" select="''"/>
  <xsl:param name="p_bus_port_case" select="''"/>
  <xsl:param name="p_rtl_no_error" select="false()"/>
  <xsl:param name="p_rtl_moutfile" select="false()"/>
  <xsl:param name="p_outputpath" select="''"/>
  <xsl:param name="p_outfile" select="'out'"/>
  <xsl:param name="p_company_name" select="''"/>
  <xsl:param name="p_copyright" select="''"/>
  <xsl:param name="p_ids_rev" select="''"/>

  <xsl:variable name="DW" as="xs:integer" select="xs:integer($p_buswidth)"/>
  <xsl:variable name="BYTES" as="xs:integer" select="$DW idiv 8"/>
  <xsl:variable name="LSB" as="xs:integer" select="r:log2($BYTES)"/>
  <xsl:variable name="busname" select="(lower-case($p_busname)[. != ''], 'custom')[1]"/>
  <xsl:variable name="async" select="not((//@reset_type)[1] = 'sync')"/>
  <xsl:variable name="blocks" select="if (//block) then //block[not(ancestor::block)] else /*"/>

  <xsl:variable name="buses">
    <bus n="apb" p="in 1 psel,in 1 penable,in 1 pwrite,in A paddr,in D pwdata,out D prdata,out 1 pready,out 1 pslverr"/>
    <bus n="axi" p="in A awaddr,in 1 awvalid,out 1 awready,in D wdata,in S wstrb,in 1 wvalid,out 1 wready,out 2 bresp,out 1 bvalid,in 1 bready,in A araddr,in 1 arvalid,out 1 arready,out D rdata,out 2 rresp,out 1 rvalid,in 1 rready"/>
    <bus n="axi4full" p="in 4 awid,in A awaddr,in 8 awlen,in 3 awsize,in 2 awburst,in 1 awvalid,out 1 awready,in D wdata,in S wstrb,in 1 wlast,in 1 wvalid,out 1 wready,out 4 bid,out 2 bresp,out 1 bvalid,in 1 bready,in 4 arid,in A araddr,in 8 arlen,in 3 arsize,in 2 arburst,in 1 arvalid,out 1 arready,out 4 rid,out D rdata,out 2 rresp,out 1 rlast,out 1 rvalid,in 1 rready"/>
    <bus n="amba" p="in 1 hsel,in A haddr,in 2 htrans,in 1 hwrite,in 3 hsize,in D hwdata,in 1 hready,out 1 hreadyout,out 1 hresp,out D hrdata"/>
    <bus n="avalon" p="in W address,in 1 read,in 1 write,in D writedata,in S byteenable,out D readdata"/>
    <bus n="wishbone" p="in 1 cyc_i,in 1 stb_i,in 1 we_i,in A adr_i,in D dat_i,in S sel_i,out D dat_o,out 1 ack_o,out 1 err_o"/>
    <bus n="ocp" p="in 3 MCmd,in A MAddr,in D MData,in S MByteEn,out 1 SCmdAccept,out 2 SResp,out D SData"/>
    <bus n="custom" p="in 1 wr_en,in 1 rd_en,in A addr,in D wr_data,out D rd_data,out 1 error"/>
    <bus n="spi" p="in 1 sclk,in 1 cs_n,in 1 mosi,out 1 miso"/>
    <bus n="i2c" p="in 1 scl,in 1 sda_i,out 1 sda_oe"/>
  </xsl:variable>
  <!-- the bus's front end: AHB-Lite serves both AHB types -->
  <xsl:variable name="fe" select="if ($busname = 'amba3ahblite') then 'amba' else $busname"/>
  <xsl:variable name="bus" select="$buses/bus[@n = $fe]"/>

  <!-- decimal value of a number as the annotation writes it (0x.., 'h.., decimal) -->
  <xsl:function name="r:num" as="xs:integer">
    <xsl:param name="s"/>
    <xsl:sequence select="xs:integer(ix:convertToIDSNumericType(string($s)))"/>
  </xsl:function>

  <!-- bits to address n values: ceil(log2(n)) -->
  <xsl:function name="r:log2" as="xs:integer">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="if ($n le 1) then 0 else 1 + r:log2(($n + 1) idiv 2)"/>
  </xsl:function>

  <!-- the low w bits of a 0x.. value, as a string of 0/1 -->
  <xsl:function name="r:bin" as="xs:string">
    <xsl:param name="hex"/>
    <xsl:param name="w" as="xs:integer"/>
    <xsl:variable name="digits" select="upper-case(replace(string($hex), '^0[xX]', ''))"/>
    <xsl:variable name="bits" select="string-join(for $c in string-to-codepoints($digits)
        return substring('0000000100100011010001010110011110001001101010111100110111101111',
                         4 * string-length(substring-before('0123456789ABCDEF', codepoints-to-string($c))) + 1, 4), '')"/>
    <xsl:variable name="pad" select="concat(string-join(for $i in 1 to $w return '0', ''), $bits)"/>
    <xsl:sequence select="substring($pad, string-length($pad) - $w + 1)"/>
  </xsl:function>

  <!-- address bits of a block: its size, at least one word address bit -->
  <xsl:function name="r:aw" as="xs:integer">
    <xsl:param name="block"/>
    <xsl:sequence select="max((r:log2(r:num($block/@size)), $LSB + 1))"/>
  </xsl:function>

  <!-- a bus port name in the case -bus_port_case asks for -->
  <xsl:function name="r:case" as="xs:string">
    <xsl:param name="name"/>
    <xsl:sequence select="if ($p_bus_port_case = 'upper') then upper-case($name)
                          else if ($p_bus_port_case = 'lower') then lower-case($name) else string($name)"/>
  </xsl:function>

  <!-- the bus ports: <p d w n/>, w resolved to a number for a block of aw address bits -->
  <xsl:function name="r:busports">
    <xsl:param name="aw" as="xs:integer"/>
    <xsl:for-each select="tokenize($bus/@p, ',')">
      <xsl:variable name="t" select="tokenize(., ' ')"/>
      <p d="{$t[1]}" n="{r:case($t[3])}" v="{number($t[2] = ('A', 'W', 'D', 'S'))}"
         w="{if ($t[2] = 'A') then $aw else if ($t[2] = 'W') then $aw - $LSB else if ($t[2] = 'D') then $DW
             else if ($t[2] = 'S') then $BYTES else $t[2]}"/>
    </xsl:for-each>
  </xsl:function>

  <!-- the hardware ports of the flat registers -->
  <xsl:function name="r:hwports">
    <xsl:param name="regs"/>
    <xsl:for-each select="$regs/f">
      <xsl:if test="@hwo = 1"><p d="out" w="{@width}" n="{@q}"/></xsl:if>
      <xsl:if test="@hwi = 1"><p d="in" w="{@width}" n="{@q}_in"/><p d="in" w="1" n="{@q}_we"/></xsl:if>
    </xsl:for-each>
  </xsl:function>

  <!-- the block's registers, flat -->
  <xsl:function name="r:regs">
    <xsl:param name="block"/>
    <xsl:apply-templates select="$block/(reg|section)" mode="r:flat">
      <xsl:with-param name="pre" select="''"/>
      <xsl:with-param name="shift" select="- r:num($block/@address)"/>
    </xsl:apply-templates>
  </xsl:function>

  <xsl:template match="reg|section" mode="r:flat">
    <xsl:param name="pre"/>
    <xsl:param name="shift"/>
    <xsl:variable name="e" select="."/>
    <xsl:variable name="a" select="r:num(@address)"/>
    <xsl:variable name="n" select="(r:num(@endaddress) - $a + 1) idiv max((r:num(@size), 1))"/>
    <xsl:variable name="stride" select="if ($n gt 1) then r:num(@address2) - $a else 0"/>
    <xsl:for-each select="0 to $n - 1">
      <xsl:variable name="name" select="concat($pre, $e/@name, if ($n gt 1) then concat('_', .) else '')"/>
      <xsl:variable name="off" select="$shift + $a + . * $stride"/>
      <xsl:choose>
        <xsl:when test="$e/self::section">
          <xsl:apply-templates select="$e/(reg|section)" mode="r:flat">
            <xsl:with-param name="pre" select="concat($name, '_')"/>
            <xsl:with-param name="shift" select="$shift + . * $stride"/>
          </xsl:apply-templates>
        </xsl:when>
        <xsl:otherwise>
          <xsl:variable name="sh" select="($off mod $BYTES) * 8"/>
          <r n="{$name}" off="{$off}" word="{$off idiv $BYTES}" sh="{$sh}" width="{$e/@width}" reset="{$e/@reset}">
            <xsl:for-each select="if ($e/field[@lsb]) then $e/field[@lsb] else $e">
              <xsl:variable name="sw" select="if (self::reg) then (lower-case(@reg_sw), 'rw')[1] else @sw_access"/>
              <xsl:variable name="hw" select="if (self::reg) then (lower-case(@reg_hw), 'ro')[1] else @hw_access"/>
              <xsl:variable name="lsb" select="if (self::reg) then 0 else xs:integer(@lsb)"/>
              <xsl:variable name="msb" select="if (self::reg) then xs:integer(@width) - 1 else xs:integer(@msb)"/>
              <f n="{if (self::reg) then '' else @name}" q="{$name}{if (self::reg) then '' else concat('_', @name)}"
                 lsb="{$lsb}" msb="{$msb}" lo="{$sh + $lsb}" hi="{$sh + $msb}" width="{$msb - $lsb + 1}" reset="{@reset}"
                 wk="{if (matches($sw, 'w[01][cst]')) then replace($sw, '^.*(w[01][cst]).*$', '$1')
                      else if (matches($sw, 'w[cs]$')) then replace($sw, '^.*(w[cs])$', '$1')
                      else if (contains($sw, 'w')) then 'w' else ''}"
                 rk="{if (matches($sw, 'r[cs]$')) then replace($sw, '^.*(r[cs])$', '$1') else ''}"
                 rd="{number(contains($sw, 'r'))}" hwi="{number(contains($hw, 'w'))}" hwo="{number(contains($hw, 'r'))}"/>
            </xsl:for-each>
          </r>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:for-each>
  </xsl:template>

  <!-- the next value on a software write, in terms of Q (the field), D (its write data), M (its write mask) -->
  <xsl:function name="r:wexpr" as="xs:string">
    <xsl:param name="wk"/>
    <xsl:sequence select="if ($wk = 'w1c') then 'Q &amp; ~(D &amp; M)' else if ($wk = 'w0c') then 'Q &amp; ~(~D &amp; M)'
        else if ($wk = 'w1s') then 'Q | (D &amp; M)' else if ($wk = 'w0s') then 'Q | (~D &amp; M)'
        else if ($wk = 'w1t') then 'Q ^ (D &amp; M)' else if ($wk = 'w0t') then 'Q ^ (~D &amp; M)'
        else if ($wk = 'wc') then 'Q &amp; ~M' else if ($wk = 'ws') then 'Q | M' else '(Q &amp; ~M) | (D &amp; M)'"/>
  </xsl:function>

  <!-- the header comment's lines -->
  <xsl:function name="r:banner" as="xs:string*">
    <xsl:param name="what"/>
    <xsl:sequence select="concat($what, ' generated by ', $p_ids_rev), concat('Bus: ', $busname, ', ', $DW, ' bits; reset: ', if ($async) then 'asynchronous' else 'synchronous', ', active low'),
        if ($p_company_name != '') then concat('Company: ', $p_company_name) else (), if ($p_copyright != '') then concat('Copyright: ', $p_copyright) else ()"/>
  </xsl:function>
</xsl:stylesheet>
