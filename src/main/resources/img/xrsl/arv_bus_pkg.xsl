<?xml version="1.0" encoding="UTF-8"?>
<!--
  arv: PREFIX_pkg.sv, the bus agent's package: the shape every bus agent shares (transaction,
  driver base that picks the block's interface by address, agent, register adapter) and the
  files of agents/PREFIX_agent that give it the bus (its driver and the names).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:variable name="dir" select="concat('agents/', if ($prefix = 'prop') then 'proprietary' else $prefix, '_agent/')"/>
    <xsl:variable name="bitenable" select="$prefix = 'prop' and $top/@rtl.bit_enable = ('true', '1')"/>
    <xsl:value-of select="arv:head(concat($busname, ' bus agent'))"/><xsl:text>package </xsl:text><xsl:value-of select="$prefix"/><xsl:text>_pkg;
  import uvm_pkg::*;
  `include &quot;uvm_macros.svh&quot;
  import config_pkg::*;

  class arv_bus_txn extends uvm_sequence_item;
    `uvm_object_utils(arv_bus_txn)
    rand bit [63:0] addr;
    rand bit [63:0] data;
    rand bit write;
    bit error;

    function new(string name = &quot;arv_bus_txn&quot;);
      super.new(name);
    endfunction

    virtual function string convert2string();
      return $sformatf(&quot;%s %h %h%s&quot;, write ? &quot;write&quot; : &quot;read&quot;, addr, data, error ? &quot; error&quot; : &quot;&quot;);
    endfunction
  endclass

  // drives each item on the interface of the block its address falls in, at the offset in the block
  virtual class arv_bus_driver #(type VIF = int) extends uvm_driver #(arv_bus_txn);
    arv_config cfg;

    function new(string name, uvm_component parent);
      super.new(name, parent);
    endfunction

    pure virtual task idle(VIF vif);
    pure virtual task drive(arv_bus_txn t, VIF vif, bit [63:0] offset);

    virtual function void build_phase(uvm_phase phase);
      if (!uvm_config_db #(arv_config)::get(this, &quot;&quot;, &quot;cfg&quot;, cfg))
        `uvm_fatal(&quot;ARV&quot;, &quot;no arv_config&quot;)
    endfunction

    virtual task run_phase(uvm_phase phase);
      foreach (cfg.bus_vif[i])
        idle(cfg.bus_vif[i]);
      wait (cfg.bus_vif[0].rst_n === 1'b1);
      forever begin
        int i;
        seq_item_port.get_next_item(req);
        i = cfg.block_of(req.addr);
        if (i &lt; 0)
          req.error = 1;
        else
          drive(req, cfg.bus_vif[i], req.addr - cfg.base[i]);
        `uvm_info(&quot;ARV&quot;, req.convert2string(), UVM_HIGH)
        seq_item_port.item_done();
      end
    endtask
  endclass

  class arv_bus_agent #(type DRV = int, type SQR = int) extends uvm_agent;
    DRV drv;
    SQR sqr;

    function new(string name, uvm_component parent);
      super.new(name, parent);
    endfunction

    virtual function void build_phase(uvm_phase phase);
      sqr = new(&quot;sqr&quot;, this);
      drv = new(&quot;drv&quot;, this);
    endfunction

    virtual function void connect_phase(uvm_phase phase);
      drv.seq_item_port.connect(sqr.seq_item_export);
    endfunction
  endclass

  class arv_reg_adapter extends uvm_reg_adapter;
    `uvm_object_utils(arv_reg_adapter)

    function new(string name = &quot;arv_reg_adapter&quot;);
      super.new(name);
    endfunction

    virtual function uvm_sequence_item reg2bus(const ref uvm_reg_bus_op rw);
      arv_bus_txn t = arv_bus_txn::type_id::create(&quot;t&quot;);
      t.addr = rw.addr;
      t.data = rw.data;
      t.write = rw.kind == UVM_WRITE;
      return t;
    endfunction

    virtual function void bus2reg(uvm_sequence_item bus_item, ref uvm_reg_bus_op rw);
      arv_bus_txn t;
      if (!$cast(t, bus_item))
        return;
      rw.kind = t.write ? UVM_WRITE : UVM_READ;
      rw.addr = t.addr;
      rw.data = t.data;
      rw.status = t.error ? UVM_NOT_OK : UVM_IS_OK;
    endfunction
  endclass

</xsl:text><xsl:value-of select="string-join(for $f in ('txn', 'sequencer', if ($bitenable) then 'bitenable_prop_driver' else 'driver', 'agent')
               return concat('  `include &quot;', $dir, if (starts-with($f, 'bitenable')) then $f else concat($prefix, '_', $f), '.svh&quot;', $nl), '')" separator=""/><xsl:text>  `include &quot;</xsl:text><xsl:value-of select="$dir"/><xsl:text>reg2</xsl:text><xsl:value-of select="$prefix"/><xsl:text>_adapter.svh&quot;
endpackage
</xsl:text>
  </xsl:template>
</xsl:stylesheet>
