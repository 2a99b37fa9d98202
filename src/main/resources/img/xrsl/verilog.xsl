<?xml version="1.0" encoding="UTF-8"?>
<!--
  verilog / verilog2001 output: a register block module per block (register core and bus
  front end in rtl_common.xsl's terms). IDSBatch passes a StringWriter; the modules go to
  p_outputpath/p_outfile.v, or one file per block with -if (p_rtl_moutfile).
  verilog: Verilog-1995 port declarations; verilog2001 (p_verilog2001): ANSI ports.
  The read-back is a wor of one term per readable field; -rtl_wire (p_rtl_wire) makes it one wire.
  system_verilog.xsl imports this file and sets $sv.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:r="urn:ids:rtl" xmlns:v="urn:ids:verilog"
                exclude-result-prefixes="xs r v">
  <xsl:include href="rtl_common.xsl"/>
  <xsl:output method="text"/>

  <xsl:param name="p_verilog2001" select="false()"/>
  <xsl:param name="p_rtl_wire" select="false()"/>
  <xsl:variable name="sv" select="false()"/>
  <xsl:variable name="ansi" select="$sv or $p_verilog2001"/>
  <xsl:variable name="ext" select="'.v'"/>
  <xsl:variable name="REG" select="if ($sv) then 'logic' else 'reg'"/>
  <xsl:variable name="ALWAYS" select="if ($sv) then 'always_ff @' else 'always @'"/>
  <xsl:variable name="EV" select="if ($async) then '(posedge clk or negedge rst_n)' else '(posedge clk)'"/>
  <xsl:variable name="nl" select="'&#10;'"/>

  <xsl:template match="/">
    <xsl:variable name="dir" select="replace($p_outputpath, '([^/])$', '$1/')"/>
    <xsl:choose>
      <xsl:when test="$p_rtl_moutfile">
        <xsl:for-each select="$blocks">
          <xsl:result-document href="{$dir}{@name}{$ext}" method="text">
            <xsl:value-of select="v:module(.)"/>
          </xsl:result-document>
        </xsl:for-each>
      </xsl:when>
      <xsl:otherwise>
        <xsl:result-document href="{$dir}{$p_outfile}{$ext}" method="text">
          <xsl:value-of select="for $b in $blocks return v:module($b)" separator="{$nl}"/>
        </xsl:result-document>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:function name="v:range" as="xs:string">
    <xsl:param name="w"/>
    <xsl:sequence select="if (xs:integer($w) gt 1) then concat('[', xs:integer($w) - 1, ':0] ') else ''"/>
  </xsl:function>

  <!-- bits lo..hi of a bus word signal -->
  <xsl:function name="v:bits" as="xs:string">
    <xsl:param name="sig"/>
    <xsl:param name="f"/>
    <xsl:sequence select="if ($f/@lo = $f/@hi) then concat($sig, '[', $f/@lo, ']') else concat($sig, '[', $f/@hi, ':', $f/@lo, ']')"/>
  </xsl:function>

  <xsl:function name="v:module" as="xs:string">
    <xsl:param name="b"/>
    <xsl:variable name="aw" select="r:aw($b)"/>
    <xsl:variable name="regs" select="r:regs($b)"/>
    <xsl:variable name="ports" as="element()*">
      <p d="in" w="1" n="clk"/><p d="in" w="1" n="rst_n"/>
      <xsl:sequence select="r:busports($aw), r:hwports($regs)"/>
    </xsl:variable>
    <xsl:variable name="strb" select="(for $p in tokenize($bus/@p, ',')[starts-with(., 'in S ')] return r:case(substring-after($p, 'in S ')), 'ahb_be')[1]"/>
    <xsl:variable name="fe" select="replace(replace(replace(replace(v:frontend($fe), '@EV', $EV), '@ALWAYS', $ALWAYS), '@REG', $REG),
        '@STRB', concat('{', string-join(for $i in reverse(0 to $BYTES - 1) return concat('{8{', $strb, '[', $i, ']}}'), ', '), '}'))"/>
    <xsl:variable name="lines" as="xs:string*">
      <xsl:sequence select="for $l in r:banner(concat('Register block ''', $b/@name, ''','))
                            return concat('// ', $l)"/>
      <xsl:sequence select="if ($ansi) then (concat('module ', $b/@name, ' ('),
            for $p in $ports return concat('  ', if ($p/@d = 'in') then 'input  ' else 'output ', if ($sv) then 'logic ' else 'wire ',
                                           v:range($p/@w), $p/@n, if ($p is $ports[last()]) then '' else ','), ');')
          else (concat('module ', $b/@name, ' (', string-join($ports/@n, ', '), ');'),
            for $p in $ports return concat('  ', if ($p/@d = 'in') then 'input  ' else 'output ', v:range($p/@w), $p/@n, ';'))"/>
      <xsl:sequence select="concat('  ', if ($ansi) then 'localparam' else 'parameter', ' AW = ', $aw, ', DW = ', $DW, ', LSB = ', $LSB, ';'),
          '  wire          reg_wr, reg_rd, reg_hit, reg_err;', '  wire [AW-1:0] reg_addr;', '  wire [DW-1:0] reg_wdata, reg_wmask;',
          concat('  ', if ($p_rtl_wire) then 'wire' else 'wor ', ' [DW-1:0] reg_rdata;'), '',
          concat('  // ', $busname, ' front end'), tokenize($fe, '\n'), '  // registers'"/>
      <xsl:for-each select="$regs">
        <xsl:variable name="sel" select="concat('sel_', @n)"/>
        <xsl:sequence select="concat('  wire ', $sel, ' = reg_addr[AW-1:LSB] == ', @word, ';')"/>
        <xsl:for-each select="f">
          <xsl:variable name="w" select="xs:integer(@width)"/>
          <xsl:sequence select="concat('  ', $REG, ' ', v:range($w), @q, '_q;'),
              concat('  ', $ALWAYS, $EV),
              concat('    if (!rst_n) ', @q, '_q &lt;= ', $w, '''h', substring-after(@reset, '0x'), ';'),
              if (@hwi = 1) then concat('    else if (', @q, '_we) ', @q, '_q &lt;= ', @q, '_in;') else (),
              if (@wk != '') then concat('    else if (reg_wr &amp;&amp; ', $sel, ') ', @q, '_q &lt;= ',
                  replace(replace(replace(r:wexpr(@wk), 'D', v:bits('reg_wdata', .)), 'M', v:bits('reg_wmask', .)), 'Q', concat(@q, '_q')), ';') else (),
              if (@rk != '') then concat('    else if (reg_rd &amp;&amp; ', $sel, ') ', @q, '_q &lt;= {', $w, '{1''b', if (@rk = 'rs') then 1 else 0, '}};') else (),
              if (@hwo = 1) then concat('  assign ', @q, ' = ', @q, '_q;') else ()"/>
        </xsl:for-each>
      </xsl:for-each>
      <xsl:variable name="terms" select="for $f in $regs/f[@rd = 1] return concat('(sel_', $f/../@n, ' ? ', $f/@q, '_q &lt;&lt; ', $f/@lo, ' : 0)')"/>
      <xsl:sequence select="if ($p_rtl_wire or empty($terms)) then concat('  assign reg_rdata = ', (string-join($terms, ' |&#10;                     ')[. != ''], '0')[1], ';')
                            else for $t in $terms return concat('  assign reg_rdata = ', $t, ';'),
          concat('  assign reg_hit = ', (string-join(for $x in $regs return concat('sel_', $x/@n), ' | ')[. != ''], '1''b0')[1], ';'),
          '  assign reg_err = @ERR;', 'endmodule', ''"/>
    </xsl:variable>
    <xsl:sequence select="replace(string-join($lines, $nl), '@ERR', if ($p_rtl_no_error) then '1''b0' else '~reg_hit')"/>
  </xsl:function>

  <!-- the bus front end: drives reg_wr, reg_rd, reg_addr, reg_wdata, reg_wmask from the bus, answers with reg_rdata, reg_err -->
  <xsl:function name="v:frontend" as="xs:string">
    <xsl:param name="fe"/>
    <xsl:variable name="t" as="xs:string">
      <xsl:choose>
        <xsl:when test="$fe = 'apb'">
  assign reg_wr    = psel &amp; penable &amp; pwrite;
  assign reg_rd    = psel &amp; penable &amp; ~pwrite;
  assign reg_addr  = paddr;
  assign reg_wdata = pwdata;
  assign reg_wmask = {DW{1'b1}};
  assign prdata    = reg_rdata;
  assign pready    = 1'b1;
  assign pslverr   = psel &amp; penable &amp; reg_err;
</xsl:when>
        <xsl:when test="$fe = 'axi'">
  @REG          bvalid_r, rvalid_r;
  @REG [1:0]    bresp_r, rresp_r;
  @REG [DW-1:0] rdata_r;
  assign awready   = awvalid &amp; wvalid &amp; ~bvalid_r;
  assign wready    = awready;
  assign arready   = arvalid &amp; ~rvalid_r &amp; ~awready;
  assign reg_wr    = awready;
  assign reg_rd    = arready;
  assign reg_addr  = reg_wr ? awaddr : araddr;
  assign reg_wdata = wdata;
  assign reg_wmask = @STRB;
  assign bvalid    = bvalid_r;
  assign bresp     = bresp_r;
  assign rvalid    = rvalid_r;
  assign rresp     = rresp_r;
  assign rdata     = rdata_r;
  @ALWAYS@EV
    if (!rst_n) begin
      bvalid_r &lt;= 1'b0; bresp_r &lt;= 2'b00; rvalid_r &lt;= 1'b0; rresp_r &lt;= 2'b00; rdata_r &lt;= {DW{1'b0}};
    end else begin
      if (reg_wr) begin bvalid_r &lt;= 1'b1; bresp_r &lt;= {reg_err, 1'b0}; end
      else if (bready) bvalid_r &lt;= 1'b0;
      if (reg_rd) begin rvalid_r &lt;= 1'b1; rresp_r &lt;= {reg_err, 1'b0}; rdata_r &lt;= reg_rdata; end
      else if (rready) rvalid_r &lt;= 1'b0;
    end
</xsl:when>
        <xsl:when test="$fe = 'axi4full'">
  // INCR and FIXED bursts (WRAP is taken as INCR)
  @REG          wbusy, wfix, werr, bvalid_r, rbusy, rfix, rvalid_r, rlast_r;
  @REG [AW-1:0] waddr, raddr;
  @REG [3:0]    bid_r, rid_r;
  @REG [7:0]    rcnt;
  @REG [1:0]    bresp_r, rresp_r;
  @REG [DW-1:0] rdata_r;
  wire wbeat = wbusy &amp; wvalid;
  wire rbeat = rbusy &amp; (~rvalid_r | rready) &amp; ~wbeat;
  assign awready   = ~wbusy &amp; ~bvalid_r;
  assign wready    = wbusy;
  assign arready   = ~rbusy;
  assign reg_wr    = wbeat;
  assign reg_rd    = rbeat;
  assign reg_addr  = wbeat ? waddr : raddr;
  assign reg_wdata = wdata;
  assign reg_wmask = @STRB;
  assign bvalid = bvalid_r; assign bresp = bresp_r; assign bid = bid_r;
  assign rvalid = rvalid_r; assign rresp = rresp_r; assign rid = rid_r; assign rdata = rdata_r; assign rlast = rlast_r;
  @ALWAYS@EV
    if (!rst_n) begin
      wbusy &lt;= 1'b0; wfix &lt;= 1'b0; werr &lt;= 1'b0; bvalid_r &lt;= 1'b0; waddr &lt;= {AW{1'b0}}; bid_r &lt;= 4'd0; bresp_r &lt;= 2'b00;
      rbusy &lt;= 1'b0; rfix &lt;= 1'b0; rvalid_r &lt;= 1'b0; rlast_r &lt;= 1'b0; raddr &lt;= {AW{1'b0}}; rid_r &lt;= 4'd0; rcnt &lt;= 8'd0;
      rresp_r &lt;= 2'b00; rdata_r &lt;= {DW{1'b0}};
    end else begin
      if (awvalid &amp;&amp; awready) begin
        wbusy &lt;= 1'b1; waddr &lt;= awaddr; bid_r &lt;= awid; wfix &lt;= awburst == 2'b00; werr &lt;= 1'b0;
      end else if (wbeat) begin
        if (!wfix) waddr &lt;= waddr + (DW / 8);
        werr &lt;= werr | reg_err;
        if (wlast) begin wbusy &lt;= 1'b0; bvalid_r &lt;= 1'b1; bresp_r &lt;= {werr | reg_err, 1'b0}; end
      end
      if (bvalid_r &amp;&amp; bready) bvalid_r &lt;= 1'b0;
      if (rvalid_r &amp;&amp; rready) rvalid_r &lt;= 1'b0;
      if (arvalid &amp;&amp; arready) begin
        rbusy &lt;= 1'b1; raddr &lt;= araddr; rid_r &lt;= arid; rcnt &lt;= arlen; rfix &lt;= arburst == 2'b00;
      end else if (rbeat) begin
        rvalid_r &lt;= 1'b1; rdata_r &lt;= reg_rdata; rresp_r &lt;= {reg_err, 1'b0}; rlast_r &lt;= rcnt == 8'd0;
        if (!rfix) raddr &lt;= raddr + (DW / 8);
        if (rcnt == 8'd0) rbusy &lt;= 1'b0; else rcnt &lt;= rcnt - 8'd1;
      end
    end
</xsl:when>
        <xsl:when test="$fe = 'amba'">
  // AHB-Lite: the address phase is kept for the data phase; no wait states, OKAY responses
  @REG              ahb_wr, ahb_rd;
  @REG [AW-1:0]     ahb_addr;
  @REG [DW/8-1:0]   ahb_be;
  wire ahb_go = hsel &amp; htrans[1] &amp; hready;
  @ALWAYS@EV
    if (!rst_n) begin
      ahb_wr &lt;= 1'b0; ahb_rd &lt;= 1'b0; ahb_addr &lt;= {AW{1'b0}}; ahb_be &lt;= {DW/8{1'b0}};
    end else if (hready) begin
      ahb_wr &lt;= ahb_go &amp; hwrite; ahb_rd &lt;= ahb_go &amp; ~hwrite; ahb_addr &lt;= haddr;
      ahb_be &lt;= ~({DW/8{1'b1}} &lt;&lt; (1 &lt;&lt; hsize)) &lt;&lt; haddr[LSB-1:0];
    end
  assign reg_wr    = ahb_wr;
  assign reg_rd    = ahb_rd;
  assign reg_addr  = ahb_addr;
  assign reg_wdata = hwdata;
  assign reg_wmask = @STRB;
  assign hrdata    = reg_rdata;
  assign hreadyout = 1'b1;
  assign hresp     = 1'b0;
</xsl:when>
        <xsl:when test="$fe = 'avalon'">
  // word addresses, no wait states, read latency 0
  assign reg_wr    = write;
  assign reg_rd    = read;
  assign reg_addr  = {address, {LSB{1'b0}}};
  assign reg_wdata = writedata;
  assign reg_wmask = @STRB;
  assign readdata  = reg_rdata;
</xsl:when>
        <xsl:when test="$fe = 'wishbone'">
  // classic cycles, acknowledged in the same cycle
  wire wb_req = cyc_i &amp; stb_i;
  assign reg_wr    = wb_req &amp; we_i;
  assign reg_rd    = wb_req &amp; ~we_i;
  assign reg_addr  = adr_i;
  assign reg_wdata = dat_i;
  assign reg_wmask = @STRB;
  assign dat_o     = reg_rdata;
  assign ack_o     = wb_req &amp; ~reg_err;
  assign err_o     = wb_req &amp; reg_err;
</xsl:when>
        <xsl:when test="$fe = 'ocp'">
  // MCmd WR (1) and RD (2) are accepted at once; SResp DVA (1) or ERR (3) follows in the next cycle
  @REG [1:0]    sresp_r;
  @REG [DW-1:0] sdata_r;
  assign reg_wr     = MCmd == 3'd1;
  assign reg_rd     = MCmd == 3'd2;
  assign reg_addr   = MAddr;
  assign reg_wdata  = MData;
  assign reg_wmask  = @STRB;
  assign SCmdAccept = 1'b1;
  assign SResp      = sresp_r;
  assign SData      = sdata_r;
  @ALWAYS@EV
    if (!rst_n) begin
      sresp_r &lt;= 2'd0; sdata_r &lt;= {DW{1'b0}};
    end else begin
      sresp_r &lt;= (reg_wr | reg_rd) ? (reg_err ? 2'd3 : 2'd1) : 2'd0;
      sdata_r &lt;= reg_rdata;
    end
</xsl:when>
        <xsl:when test="$fe = 'spi'">
  // SPI mode 0, MSB first, sclk slower than clk / 8: while cs_n is low, a read/write bit
  // (1 = read), AW address bits, then DW data bits (in on mosi, or out on miso)
  @REG [2:0]       spi_sclk, spi_cs;
  @REG [1:0]       spi_mosi;
  @REG [15:0]      spi_cnt;
  @REG             spi_rw, spi_rd, spi_wr;
  @REG [AW-1:0]    spi_addr;
  @REG [DW-1:0]    spi_in, spi_out;
  wire spi_rise = spi_sclk[2:1] == 2'b01;
  wire spi_fall = spi_sclk[2:1] == 2'b10;
  @ALWAYS@EV
    if (!rst_n) begin
      spi_sclk &lt;= 3'b000; spi_cs &lt;= 3'b111; spi_mosi &lt;= 2'b00; spi_cnt &lt;= 16'd0; spi_rw &lt;= 1'b0;
      spi_rd &lt;= 1'b0; spi_wr &lt;= 1'b0; spi_addr &lt;= {AW{1'b0}}; spi_in &lt;= {DW{1'b0}}; spi_out &lt;= {DW{1'b0}};
    end else begin
      spi_sclk &lt;= {spi_sclk[1:0], sclk}; spi_cs &lt;= {spi_cs[1:0], cs_n}; spi_mosi &lt;= {spi_mosi[0], mosi};
      spi_rd &lt;= 1'b0; spi_wr &lt;= 1'b0;
      if (spi_cs[1]) spi_cnt &lt;= 16'd0;
      else if (spi_rise) begin
        spi_cnt &lt;= spi_cnt + 16'd1;
        spi_in &lt;= {spi_in[DW-2:0], spi_mosi[1]};
        if (spi_cnt == 16'd0) spi_rw &lt;= spi_mosi[1];
        else if (spi_cnt &lt;= AW) spi_addr &lt;= {spi_addr[AW-2:0], spi_mosi[1]};
        if (spi_cnt == AW) spi_rd &lt;= spi_rw;
        if (spi_cnt == AW + DW) spi_wr &lt;= ~spi_rw;
      end
      if (spi_rd) spi_out &lt;= reg_rdata;
      else if (spi_fall &amp;&amp; spi_cnt &gt; AW + 1) spi_out &lt;= {spi_out[DW-2:0], 1'b0};
    end
  assign reg_wr    = spi_wr;
  assign reg_rd    = spi_rd;
  assign reg_addr  = spi_addr;
  assign reg_wdata = spi_in;
  assign reg_wmask = {DW{1'b1}};
  assign miso      = spi_out[DW-1];
</xsl:when>
        <xsl:when test="$fe = 'i2c'">
  // I2C target at I2C_TARGET, scl slower than clk / 8: START, address+W, register address
  // (AW bits, most significant byte first), DW/8 data bytes (the write is made after the
  // last one); a read sends a repeated START, address+R and reads DW/8 bytes.
  parameter I2C_TARGET = 7'h50;
  @REG [2:0]    i2c_scl, i2c_sda;
  @REG [2:0]    i2c_st;          // 0 idle, 1 receive, 2 ack, 3 send, 4 master's ack
  @REG [3:0]    i2c_bit;
  @REG [7:0]    i2c_byte, i2c_n;
  @REG          i2c_dev, i2c_rw, i2c_rd, i2c_wr, i2c_oe;
  @REG [AW-1:0] i2c_addr;
  @REG [DW-1:0] i2c_data;
  wire scl_hi   = i2c_scl[1];
  wire scl_rise = i2c_scl[2:1] == 2'b01;
  wire scl_fall = i2c_scl[2:1] == 2'b10;
  wire i2c_start = scl_hi &amp;&amp; i2c_sda[2:1] == 2'b10;
  wire i2c_stop  = scl_hi &amp;&amp; i2c_sda[2:1] == 2'b01;
  @ALWAYS@EV
    if (!rst_n) begin
      i2c_scl &lt;= 3'b111; i2c_sda &lt;= 3'b111; i2c_st &lt;= 3'd0; i2c_bit &lt;= 4'd0; i2c_byte &lt;= 8'd0; i2c_n &lt;= 8'd0;
      i2c_dev &lt;= 1'b0; i2c_rw &lt;= 1'b0; i2c_rd &lt;= 1'b0; i2c_wr &lt;= 1'b0; i2c_oe &lt;= 1'b0;
      i2c_addr &lt;= {AW{1'b0}}; i2c_data &lt;= {DW{1'b0}};
    end else begin
      i2c_scl &lt;= {i2c_scl[1:0], scl}; i2c_sda &lt;= {i2c_sda[1:0], sda_i};
      i2c_rd &lt;= 1'b0; i2c_wr &lt;= 1'b0;
      if (i2c_rd) i2c_data &lt;= reg_rdata;
      if (i2c_start) begin
        i2c_st &lt;= 3'd1; i2c_bit &lt;= 4'd0; i2c_dev &lt;= 1'b1; i2c_oe &lt;= 1'b0;
      end else if (i2c_stop) begin
        i2c_st &lt;= 3'd0; i2c_oe &lt;= 1'b0;
      end else if (i2c_st == 3'd1 &amp;&amp; scl_rise) begin
        i2c_byte &lt;= {i2c_byte[6:0], i2c_sda[1]};
        i2c_bit &lt;= i2c_bit + 4'd1;
      end else if (i2c_st == 3'd1 &amp;&amp; scl_fall &amp;&amp; i2c_bit == 4'd8) begin
        i2c_bit &lt;= 4'd0;
        if (i2c_dev) begin
          if (i2c_byte[7:1] == I2C_TARGET) begin
            i2c_dev &lt;= 1'b0; i2c_rw &lt;= i2c_byte[0]; i2c_st &lt;= 3'd2; i2c_oe &lt;= 1'b1;
            if (i2c_byte[0]) i2c_rd &lt;= 1'b1; else i2c_n &lt;= 8'd0;
          end else i2c_st &lt;= 3'd0;
        end else begin
          i2c_st &lt;= 3'd2; i2c_oe &lt;= 1'b1; i2c_n &lt;= i2c_n + 8'd1;
          if (i2c_n &lt; (AW + 7) / 8) i2c_addr &lt;= (i2c_addr &lt;&lt; 8) | i2c_byte;
          else begin
            i2c_data &lt;= {i2c_data[DW-9:0], i2c_byte};
            if (i2c_n == (AW + 7) / 8 + DW / 8 - 1) i2c_wr &lt;= 1'b1;
          end
        end
      end else if (i2c_st == 3'd2 &amp;&amp; scl_fall) begin
        i2c_st &lt;= i2c_rw ? 3'd3 : 3'd1;
        i2c_oe &lt;= i2c_rw &amp; ~i2c_data[DW-1];
      end else if (i2c_st == 3'd3 &amp;&amp; scl_fall) begin
        i2c_data &lt;= {i2c_data[DW-2:0], 1'b0};
        i2c_bit &lt;= i2c_bit + 4'd1;
        if (i2c_bit == 4'd7) begin i2c_st &lt;= 3'd4; i2c_oe &lt;= 1'b0; end
        else i2c_oe &lt;= ~i2c_data[DW-2];
      end else if (i2c_st == 3'd4 &amp;&amp; scl_rise) begin
        i2c_bit &lt;= 4'd0;
        i2c_st &lt;= i2c_sda[1] ? 3'd0 : 3'd2;
      end
    end
  assign reg_wr    = i2c_wr;
  assign reg_rd    = i2c_rd;
  assign reg_addr  = i2c_addr;
  assign reg_wdata = i2c_data;
  assign reg_wmask = {DW{1'b1}};
  assign sda_oe    = i2c_oe;
</xsl:when>
        <xsl:otherwise>
  assign reg_wr    = wr_en;
  assign reg_rd    = rd_en;
  assign reg_addr  = addr;
  assign reg_wdata = wr_data;
  assign reg_wmask = {DW{1'b1}};
  assign rd_data   = reg_rdata;
  assign error     = (wr_en | rd_en) &amp; reg_err;
</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <!-- bus port names in the case that -bus_port_case asks for -->
    <xsl:variable name="names" select="for $p in tokenize($bus/@p, ',') return tokenize($p, ' ')[3]"/>
    <xsl:value-of separator="">
      <xsl:analyze-string select="substring($t, 2)" regex="[A-Za-z_][A-Za-z0-9_]*">
        <xsl:matching-substring><xsl:value-of select="if (. = $names) then r:case(.) else ."/></xsl:matching-substring>
        <xsl:non-matching-substring><xsl:value-of select="."/></xsl:non-matching-substring>
      </xsl:analyze-string>
    </xsl:value-of>
  </xsl:function>
</xsl:stylesheet>
